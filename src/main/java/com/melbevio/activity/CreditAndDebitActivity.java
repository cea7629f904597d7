/*
 * Runs a two-step transfer. onClick validates the username and amount and asks nameByUsernameUrl
 * for the user, and the "200" reply opens a confirmation dialog built from that user's names. Only
 * its confirm button calls send, which posts the amount to addBalanceUrl, or to reverseBalanceUrl
 * when the debit radio is checked. Every reply arrives in onResult, which also catches JSON errors
 * from confirm and shows their message. The debit option is shown only when the session's flag is
 * exactly "true".
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.SuccessFailureRequestManager;
import com.melbevio.requestmanager.UserProfileRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dealer panel: credits a downline user's balance from the caller's, or debits it back when debit
 * is enabled for the caller. The user's name is looked up and confirmed before the money moves.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText username, amount;
    public RadioButton debit;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_debit);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        username = findViewById(R.id.input_username);
        amount = findViewById(R.id.input_amount);
        debit = findViewById(R.id.radio_debit);
        // A plain string comparison: values such as "TRUE" or "1" leave the debit radio hidden and
        // the title credit-only.
        boolean debitEnabled = appSession.isDebitEnabled().equals("true");
        debit.setVisibility(debitEnabled ? View.VISIBLE : View.GONE);
        setTitle(debitEnabled ? R.string.dealer_title_credit_debit : R.string.dealer_title_credit);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * The username is read from the field on each call, so the lookup and the transfer each send
     * whatever the field holds at that moment.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        params.put(AppConfig.usernameParam, username.getText().toString().trim());
        return params;
    }

    public boolean online() {
        if (Checks.NetworkChecker.isConnected(getApplicationContext())) return true;
        alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dealer_oops), getString(R.string.dealer_no_network));
        return false;
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    /** Checks the fields, then looks the user up; the reply asks for confirmation. */
    @Override
    public void onClick(View v) {
        if (username.getText().toString().trim().isEmpty()) {
            username.setError(getString(R.string.dealer_err_required));
            username.requestFocus();
            return;
        }
        // Validation stops at the first empty field, username before amount.
        if (amount.getText().toString().trim().isEmpty()) {
            amount.setError(getString(R.string.dealer_err_amount));
            amount.requestFocus();
            return;
        }
        if (!online()) return;
        progressDialog.show();
        UserProfileRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.nameByUsernameUrl, params());
    }

    public void confirm(String userJson) throws Exception {
        JSONObject user = new JSONObject(userJson);
        // Trimmed so a missing last name leaves no trailing space: "Asha" and "" give "Asha".
        // getString throws when any of the three keys is absent, and onResult turns that into an
        // error dialog.
        String name = (user.getString("firstname") + " " + user.getString("lastname")).trim();
        String money = AppConfig.rupeePrefix + amount.getText().toString().trim();
        // The credit or debit wording follows the radio as it stands when the dialog opens.
        String text = getString(debit.isChecked() ? R.string.dealer_confirm_debit : R.string.dealer_confirm_credit,
                money, name, user.getString("username"));
        // Cancel only closes the dialog; nothing is sent unless confirm is pressed.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.dealer_confirm))
                .setContentText(text)
                .setConfirmText(getString(R.string.dealer_yes))
                .setCancelText(getString(R.string.dealer_cancel))
                .showCancelButton(true)
                .setConfirmClickListener(dialog -> {
                    dialog.dismiss();
                    send();
                })
                .show();
    }

    /**
     * Checks the network again because time may pass while the dialog is open. The amount and the
     * debit choice are read now, not when the user was looked up.
     */
    public void send() {
        if (!online()) return;
        Map<String, String> params = params();
        params.put(AppConfig.amountParam, amount.getText().toString().trim());
        progressDialog.show();
        SuccessFailureRequestManager.getInstance(getApplicationContext())
                .sendRequest(this, debit.isChecked() ? AppConfig.reverseBalanceUrl : AppConfig.addBalanceUrl, params);
    }

    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        try {
            if (tag.equals("200")) {
                confirm(value);
            } else if (tag.equals("SUCCESS")) {
                // Only the amount is cleared, so the same user can be credited again without
                // retyping the username.
                amount.setText("");
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.dealer_success), value);
            } else {
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.dealer_oops), value);
            }
        } catch (Exception e) {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.dealer_oops), e.getMessage());
        }
    }
}
