/*
 * Lists the caller's downline users of one type and reloads them from the server, either all of
 * them or those matching the search text. onCreate reads the type from the intent, builds an
 * inline ArrayAdapter for the rows, and starts the first load by calling onClick(null); after
 * that, only the search button triggers a load. onClick builds the parameters and hands them to
 * UserListRequester, which answers through onResult with a tag. On "USER" the rows are copied from
 * the shared AppDataHolder.userInfos list; the callback's value is used only as the text of an
 * error.
 */
package com.melbevio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.UserInfo;
import com.melbevio.requestmanager.UserListRequester;
import com.melbevio.utils.AppDataHolder;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dealer panel: the caller's downline users of one type (extra AppConfig.keyUserType: "MDealer",
 * "Dealer" or "Vendor") with their balances, and a search among them.
 */
public class UserListActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Read once in onCreate and sent with every list and search request, so results stay within
     * this type; a missing extra leaves it null and the title shows "null".
     */
    public String userType;
    public EditText search;
    public TextView emptyText;
    public ArrayAdapter<UserInfo> adapter;
    public AppSession appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        appSession = new AppSession(getApplicationContext());
        userType = getIntent().getStringExtra(AppConfig.keyUserType);
        setTitle(getString(R.string.dealer_title_users, userType));
        search = findViewById(R.id.input_search);
        emptyText = findViewById(R.id.empty_text);
        adapter = new ArrayAdapter<UserInfo>(this, R.layout.row_user) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled: a non-null view is refilled in place, so every field must be
                // set on each call or a stale value from another user would show.
                if (view == null) view = LayoutInflater.from(getContext()).inflate(R.layout.row_user, parent, false);
                // The balance is shown inside the dealer_balance string with the rupee prefix in
                // front, e.g. a balance of "150" is shown as the prefix followed by "150".
                UserInfo user = getItem(position);
                ((TextView) view.findViewById(R.id.user_name)).setText(user.name);
                ((TextView) view.findViewById(R.id.user_username)).setText(user.username);
                ((TextView) view.findViewById(R.id.user_balance)).setText(getString(R.string.dealer_balance, AppConfig.rupeePrefix + user.balance));
                return view;
            }
        };
        ((ListView) findViewById(R.id.user_list)).setAdapter(adapter);
        findViewById(R.id.btn_search).setOnClickListener(this);
        // Passing null is allowed because onClick never reads its view argument; this runs the
        // first load with an empty search box, so it fetches the full list.
        onClick(null);
    }

    /** Lists all users of the type, or those matching the search text. */
    @Override
    public void onClick(View v) {
        // Without a connection nothing is sent and the current rows stay as they are.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.dealer_oops))
                    .setContentText(getString(R.string.dealer_no_network)).show();
            return;
        }
        // Trimmed so that a search box holding only spaces counts as empty and reloads the whole
        // list instead of searching.
        String text = search.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        params.put(AppConfig.keyUserType, userType);
        // The search text is sent only when it is non-empty, which is the same case that picks
        // searchUserUrl below.
        if (!text.isEmpty()) params.put(AppConfig.inputParam, text);
        UserListRequester.getInstance(getApplicationContext())
                .sendRequest(this, text.isEmpty() ? AppConfig.usersUrl : AppConfig.searchUserUrl, params);
    }

    @Override
    public void onResult(String tag, String value) {
        // "ELSE" empties the list and shows the empty text; any tag other than "USER" or "ELSE"
        // keeps the current rows and shows value in an error dialog.
        if (tag.equals("USER") || tag.equals("ELSE")) {
            adapter.clear();
            if (tag.equals("USER")) adapter.addAll(AppDataHolder.userInfos);
            // The empty text follows the adapter, so a "USER" reply with zero users shows it too.
            emptyText.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.dealer_oops))
                    .setContentText(value).show();
        }
    }
}
