/*
 * Sends the typed OTP, with the username held in the session, to loginOtpUrl through the shared
 * Volley queue, and routes both the reply and any network error into onReply. onReply treats a
 * JSON body whose statuscode is SUCCESS as a completed login: the whole body is stored in the
 * session, the home screen opens, and this screen finishes so Back does not return to it. Field
 * validation reuses ProfileActivity's static check and text helpers.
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
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Completes a login that the server answered with LOGINOTP: the one-time password sent to the
 * user's mobile, with the username the login reply left in the session. A good OTP brings the
 * session reply, which is stored, and the home screen.
 */
public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText otp;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setTitle(R.string.profile_otp_title);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        // Not cancelable, so the only way it goes away is through onReply.
        progressDialog.setCancelable(false);
        otp = findViewById(R.id.input_otp);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // check receives the field, whether it is filled, and the required-field message; a false
        // result stops the send before any network work.
        if (!ProfileActivity.check(otp, !ProfileActivity.text(otp).isEmpty(), getString(R.string.profile_err_required))) return;
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The keyUid parameter carries the session's username here, not a numeric id.
        params.put(AppConfig.keyUid, appSession.getUserName());
        params.put(AppConfig.keyOtp, ProfileActivity.text(otp));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        // The error callback passes null, so failures take the same path as replies and still
        // dismiss the progress dialog.
        NetworkSingleton.getInstance(getApplicationContext()).getRequestQueue().add(new ApiRequest(AppConfig.loginOtpUrl, params,
                this::onReply, error -> onReply(null)));
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    public void onReply(String body) {
        // Dismissed first, so the dialog is gone whichever branch follows.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        try {
            // A null body from the error path, or any body that is not JSON, throws here and
            // reaches the catch below.
            JSONObject reply = new JSONObject(body);
            if (reply.getString("statuscode").equals("SUCCESS")) {
                // The whole reply body is stored, not only the fields read here.
                appSession.storeFields(body);
                startActivity(SettingsActivity.homeIntent(this));
                // Finishing removes the OTP screen from the back stack once the login has
                // succeeded.
                finish();
            } else {
                // A rejected OTP is cleared so the user can type a new one; the server's status
                // text explains why it failed.
                otp.setText("");
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), reply.getString("status"));
            }
        } catch (Exception e) {
            // Covers network errors, non-JSON bodies and replies missing statuscode or status.
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.server));
        }
    }
}
