/*
 * Fetches the accounts from banksUrl with the session's API token and shows them two lines per
 * row. onCreate checks connectivity first; if offline, it warns and stops before any request,
 * leaving the list without an adapter. The Volley reply goes to show, which rebuilds the shared
 * AppDataHolder.bankDetails list and the adapter rows together. A failed request only shows an
 * error dialog.
 */
package com.melbevio.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.model.BankDetail;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The company's bank accounts that money can be deposited into: bank, account number, IFSC. */
public class BankDetailsActivity extends AppCompatActivity {

    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        setTitle(AppConfig.labelBankDetails);
        list = findViewById(R.id.bank_list);
        // The empty view appears when the adapter has no rows, for example when the reply is an
        // empty array.
        list.setEmptyView(findViewById(R.id.empty_text));
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, new AppSession(getApplicationContext()).getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        NetworkSingleton.getInstance(getApplicationContext()).getRequestQueue().add(new ApiRequest(AppConfig.banksUrl, params,
                this::show, error -> new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.server)).show()));
    }

    /** Keeps the reply's accounts in AppDataHolder.bankDetails and lists them. */
    public void show(String body) {
        // Cleared first so accounts from an earlier load never mix with this reply's.
        AppDataHolder.bankDetails.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            JSONArray banks = new JSONArray(body);
            for (int i = 0; i < banks.length(); i++) {
                JSONObject item = banks.getJSONObject(i);
                BankDetail bank = new BankDetail();
                bank.setBankName(item.optString("name"));
                bank.setAccountNumber(item.optString("accountno"));
                bank.setIfsc(item.optString("ifsc"));
                // Added before its row is built, so the shared list and the visible rows keep the
                // same length and order.
                AppDataHolder.bankDetails.add(bank);
                Map<String, String> row = new HashMap<>();
                row.put("name", bank.getBankName());
                // The second line is the profile_bank_row format, filled with the account number
                // and then the IFSC; missing keys give empty strings through optString.
                row.put("account", getString(R.string.profile_bank_row, bank.getAccountNumber(), bank.getIfsc()));
                rows.add(row);
            }
        } catch (Exception e) {
            // A parse failure keeps the items already read: if item 3 is not an object, items 0 to
            // 2 are still stored and shown.
            e.printStackTrace();
        }
        // Runs after a failure too, so the list shows this reply's rows rather than an earlier
        // load's.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "account"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
