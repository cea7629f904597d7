/*
 * Asks the server for the AEPS transactions between two dates and lists them. load checks the
 * dates and the network, shows a blocking progress dialog and posts an ApiRequest on the shared
 * Volley queue with this activity as both listeners. onResponse parses the reply into MicroItem
 * objects with one text row each, stores the items in AppDataHolder.microItems and fills the list;
 * any failure ends in a warning dialog.
 */
package com.melbevio.micro;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.utils.ReportDates;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The AEPS transactions (withdrawals, balance enquiries, mini statements) of a date range.
 */
public class AepsReportActivity extends AppCompatActivity implements Response.Listener<String>, Response.ErrorListener {
    public AppSession session;
    public ProgressDialog progressDialog;
    public TextView fromDateView, toDateView, emptyView;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_report);
        session = new AppSession(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.aeps_report));
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called, so the action bar is the toolbar's here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fromDateView = findViewById(R.id.inputDate1);
        toDateView = findViewById(R.id.inputDate2);
        ReportDates.bind(fromDateView);
        ReportDates.bind(toDateView);
        emptyView = findViewById(R.id.empty);
        listView = findViewById(R.id.aeps_list);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays up until hideProgress runs from onResponse or
        // onErrorResponse.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.messageWait);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // The first load uses whatever the date fields hold at this point; if they fail
        // validation, the screen opens with the date warning.
        load();
    }

    public void load() {
        String from = fromDateView.getText().toString().trim(), to = toDateView.getText().toString().trim();
        // Each date must pass the validator on its own; nothing here checks that from is not after
        // to.
        if (!Checks.DateValidator.isValidDate(from) || !Checks.DateValidator.isValidDate(to)) {
            alert(getString(R.string.err_date));
            return;
        }
        // The network is checked only after the dates, so bad dates are reported first even when
        // offline.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        // Offset and row count are always the config defaults, so every search asks for the same
        // page.
        params.put(AppConfig.keyOffset, AppConfig.defaultPageNumber);
        params.put(AppConfig.keyRows, AppConfig.defaultPageSize);
        params.put(AppConfig.keyDate1, from);
        params.put(AppConfig.keyDate2, to);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        // The guard keeps a second search from showing the dialog twice, though a second request
        // is still sent.
        if (!progressDialog.isShowing()) progressDialog.show();
        // The activity is both the success and the error listener, so one of onResponse and
        // onErrorResponse runs for each request.
        NetworkSingleton.getInstance(getApplicationContext()).getRequestQueue().add(new ApiRequest(AppConfig.aepTxnsUrl, params, this, this));
    }

    /** The reply is an array of transactions; "", "null" or "[]" means none. */
    @Override
    public void onResponse(String response) {
        hideProgress();
        List<MicroItem> items = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        try {
            // Text other than those two that is not a JSON array, such as an object, throws and
            // ends in the catch.
            JSONArray array = response.equals("") || response.equals("null") ? new JSONArray() : new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MicroItem item = new MicroItem();
                // Every key is required: a row missing any of them throws JSONException, and the
                // whole reply is dropped with the server warning, leaving the list and
                // AppDataHolder.microItems as they were.
                item.tranId = o.getString("tranid");
                item.type = o.getString("type");
                item.aadhaar = o.getString("aadhaar");
                item.bank = o.getString("bank");
                item.amount = o.getString("amt");
                item.status = o.getString("status");
                item.rrn = o.getString("rrn");
                item.timestamp = o.getString("timestamp");
                items.add(item);
                // Each row has four lines: type, prefixed amount and status; bank and aadhaar; RRN
                // and tranid; timestamp.
                rows.add(item.type + "   " + AppConfig.rupeePrefix + item.amount + "   " + item.status + "\n" + item.bank + "   "
                        + item.aadhaar + "\nRRN " + item.rrn + "   " + item.tranId + "\n" + item.timestamp);
            }
        } catch (Exception e) {
            // The progress dialog is already hidden, so only the warning stays on screen.
            alert(getString(R.string.server));
            return;
        }
        // Stored only after every row parsed; items and rows are built in the same order, so list
        // position i matches AppDataHolder.microItems.get(i).
        AppDataHolder.microItems = items;
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // An empty reply still replaces the list with an empty adapter before the empty view is
        // shown.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Volley errors, such as timeouts or non-2xx replies, give the same server warning as an
        // unparsable reply.
        hideProgress();
        alert(getString(R.string.server));
    }

    public void alert(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }

    public void hideProgress() {
        // The check lets both reply paths call this without knowing whether the dialog is up.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
