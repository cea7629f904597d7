/*
 * Shows the payment requests that the caller's downline sent it and lets the caller accept or
 * reject the pending ones. The adapter fetches and draws the list itself; this activity gives it
 * the endpoint and the base parameters, and gets the row button clicks back through decide. decide
 * posts the new status through AcceptRequest or RejectRequest behind a blocking progress dialog.
 * onResult closes that dialog, shows the outcome and reloads, so the changed row shows its new
 * status.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.adapter.PaymentRequestAdapter;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.AcceptRequest;
import com.melbevio.requestmanager.RejectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dealer panel: the payment requests the caller's downline users sent it. A pending request is
 * accepted (its amount moves from the caller's balance to the requester's) or rejected.
 */
public class UserPaymentRequestActivity extends AppCompatActivity implements ResponseListener {

    public PaymentRequestAdapter adapter;
    public AppSession appSession;
    /**
     * Not cancelable, so the caller cannot start a second decision before onResult closes it.
     */
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_payment_request);
        setTitle(R.string.dealer_title_user_requests);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        // own is false, so pending rows show accept and reject instead of delete; each click
        // reaches decide with the row's JSON object and the clicked button's id.
        adapter = new PaymentRequestAdapter(this, false, findViewById(R.id.empty_text), this::decide);
        ((ListView) findViewById(R.id.request_list)).setAdapter(adapter);
        load();
    }

    /**
     * Builds a new map on every call, so the fields decide adds never leak into the parameters of
     * the next load.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        return params;
    }

    /**
     * Shows the no-network warning itself, so callers only need to stop when it returns false.
     */
    public boolean online() {
        if (Checks.NetworkChecker.isConnected(getApplicationContext())) return true;
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.dealer_oops))
                .setContentText(getString(R.string.dealer_no_network)).show();
        return false;
    }

    public void load() {
        if (online()) adapter.load(AppConfig.paymentRequestsUrl, params());
    }

    public void decide(JSONObject request, int buttonId) {
        if (!online()) return;
        // Any button id other than btn_accept is treated as a reject.
        boolean accept = buttonId == R.id.btn_accept;
        Map<String, String> params = params();
        // optString returns "" when the row has no "prid", and that empty id is still sent.
        params.put(AppConfig.prIdParam, request.optString("prid"));
        params.put(AppConfig.statusParam, accept ? "ACCEPT" : "REJECT");
        // Shown before the request is sent; onResult is the only place that closes it, so every
        // reply path must arrive there.
        progressDialog.show();
        if (accept) {
            AcceptRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.updatePaymentRequestStatusUrl, params);
        } else {
            RejectRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.updatePaymentRequestStatusUrl, params);
        }
    }

    /** ACCEPT carries the server's text whatever the outcome, so it is shown without a verdict. */
    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // The tag picks the dialog, e.g. "REJECT" gives a success dialog titled dealer_success,
        // "ACCEPT" a plain dialog titled with the screen title, and any other tag an error dialog
        // titled dealer_oops.
        int type = tag.equals("ACCEPT") ? SweetAlertDialog.NORMAL_TYPE
                : tag.equals("REJECT") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE;
        String title = getString(tag.equals("REJECT") ? R.string.dealer_success
                : tag.equals("ACCEPT") ? R.string.dealer_title_user_requests : R.string.dealer_oops);
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(value).show();
        // Reloads after every reply, errors included, so the rows match the server again; load
        // checks the network once more and may show a second warning.
        load();
    }
}
