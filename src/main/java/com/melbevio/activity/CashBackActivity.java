/*
 * Fills the offer card and the winners list from two independent POSTs sent from onCreate, which
 * may answer in either order. post adds the API token and format to each request and wraps the
 * caller's Reply, so an exception thrown while parsing is printed rather than crashing. A network
 * error on either request shows a short server toast, so if both fail the user sees two toasts.
 */
package com.melbevio.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashback offer (offerDataUrl) and this week's cashback winners (winnersDataUrl), opened from
 * the home screen's offers strip.
 */
public class CashBackActivity extends AppCompatActivity {
    public TextView offerTitle, offerText;
    public ListView winnersList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.cashbackLabel);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        offerTitle = findViewById(R.id.offer_title);
        offerText = findViewById(R.id.offer_text);
        winnersList = findViewById(R.id.winners);
        winnersList.setEmptyView(findViewById(R.id.no_winners));

        post(AppConfig.offerDataUrl, response -> {
            JSONObject offer = new JSONObject(response);
            offerTitle.setText(offer.optString("title"));
            // The content is rendered as HTML; a missing key gives an empty string and so an empty
            // text.
            offerText.setText(Html.fromHtml(offer.optString("content")));
        });
        post(AppConfig.winnersDataUrl, response -> {
            JSONArray array = new JSONArray(response);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject winner = array.getJSONObject(i);
                // Numbering starts at 1 from the index. getString throws on a missing key, which
                // ends the loop before setAdapter, so one bad winner leaves the whole list as it
                // was.
                rows.add(getString(R.string.winner_row, i + 1, winner.getString("name"),
                        AppConfig.rupeePrefix + winner.getString("cashback"), AppConfig.rupeePrefix + winner.getString("total")));
            }
            winnersList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        });
    }

    /**
     * Lets the reply handlers throw JSONException, which a plain Response.Listener cannot.
     */
    interface Reply {
        void onReply(String response) throws Exception;
    }

    public final void post(String url, Reply reply) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, new AppSession(this).getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        Response.Listener<String> listener = response -> {
            try {
                reply.onReply(response);
            } catch (Exception e) {
                // The views keep whatever they showed before the failing reply.
                e.printStackTrace();
            }
        };
        NetworkSingleton.getInstance(this).getRequestQueue().add(new ApiRequest(url, params, listener,
                error -> Toast.makeText(this, R.string.server, Toast.LENGTH_SHORT).show()));
    }
}
