/*
 * Validates the Aadhaar and PAN fields, then posts them with the API token to updateKycUrl through
 * UpdateRequester, which answers through onResult. A non-cancelable progress dialog covers the
 * request. An "UPDATE" tag clears both fields and shows the server's message as a success; any
 * other tag shows it as an error.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.UpdateRequester;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Sends the user's Aadhaar and PAN numbers for KYC approval. */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText aadhaar, pan;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        setTitle(R.string.profile_kyc);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        aadhaar = findViewById(R.id.input_aadhaar);
        pan = findViewById(R.id.input_pan);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uppercased with Locale.ROOT so the device language's case rules cannot alter letters:
        // "abcde1234f" becomes "ABCDE1234F", which matches five letters, four digits and a letter.
        String panText = ProfileActivity.text(pan).toUpperCase(Locale.ROOT);
        // Aadhaar must be exactly twelve digits. The || chain stops at the first failing field, so
        // a bad Aadhaar is reported before the PAN is checked.
        if (!ProfileActivity.check(aadhaar, ProfileActivity.text(aadhaar).matches("\\d{12}"), getString(R.string.profile_err_aadhaar))
                || !ProfileActivity.check(pan, panText.matches("[A-Z]{5}\\d{4}[A-Z]"), getString(R.string.profile_err_pan))) {
            return;
        }
        // Being offline is reported only after the fields pass.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.keyAadhaarNumber, ProfileActivity.text(aadhaar));
        // The uppercased PAN is what gets sent, so the server receives the same form that was
        // validated.
        params.put(AppConfig.keyPanCard, panText);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        UpdateRequester.getInstance(getApplicationContext()).sendRequest(this, AppConfig.updateKycUrl, params);
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (tag.equals("UPDATE")) {
            aadhaar.setText("");
            pan.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), value);
        } else {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), value);
        }
    }
}
