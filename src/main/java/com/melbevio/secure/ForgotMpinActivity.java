/*
 * Collects the login password and a new PIN typed twice and checks them field by field. It then
 * posts the token, password, PIN and JSON format to changePinUrl through TransactionStatusManager,
 * with this activity as the listener. A non-cancellable progress dialog stays up from sending
 * until onResult, which clears the fields on SUCCESS and shows the reply's text either way.
 */
package com.melbevio.secure;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.activity.ProfileActivity;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.TransactionStatusManager;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Sets a new 4-digit PIN, confirmed with the login password (for a PIN that is forgotten too). */
public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText password, pin, confirmPin;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_mpin);
        setTitle(R.string.profile_change_pin);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        password = findViewById(R.id.input_password);
        pin = findViewById(R.id.input_pin);
        confirmPin = findViewById(R.id.input_confirm_pin);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String newPin = ProfileActivity.text(pin);
        // The || chain stops at the first check that returns false, so only the first bad field is
        // flagged. The order is an empty password, then a PIN that is not exactly four digits
        // ("1234" passes, "123" and "12a4" fail), then a confirmation that differs.
        if (!ProfileActivity.check(password, !ProfileActivity.text(password).isEmpty(), getString(R.string.profile_err_required))
                || !ProfileActivity.check(pin, newPin.matches("\\d{4}"), getString(R.string.profile_err_pin))
                || !ProfileActivity.check(confirmPin, newPin.equals(ProfileActivity.text(confirmPin)), getString(R.string.profile_err_match))) {
            return;
        }
        // Checked only after the fields pass; when offline the warning appears and the progress
        // dialog is never shown.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.keyPassword, ProfileActivity.text(password));
        params.put(AppConfig.pinParam, newPin);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        TransactionStatusManager.getInstance(getApplicationContext()).serverRequest(this, AppConfig.changePinUrl, params);
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onResult(String tag, String value) {
        // Dismissed before the alert so that the result is not hidden behind the wait dialog; any
        // tag but SUCCESS, ERROR included, shows value as an error.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (tag.equals("SUCCESS")) {
            // The password and both PIN fields are cleared only after success, so a failed attempt
            // keeps the typed values.
            for (EditText field : new EditText[]{password, pin, confirmPin}) field.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), value);
        } else {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), value);
        }
    }
}
