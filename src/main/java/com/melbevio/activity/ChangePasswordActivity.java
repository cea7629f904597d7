/*
 * Validates the three password fields, then sends the old and new values with the API token to
 * changeUrl through TransactionStatusManager. The reply comes back through onResult, since this
 * activity is the ResponseListener. A non-cancelable progress dialog covers the wait and is
 * dismissed on every result. A "SUCCESS" tag clears the form and shows the server's message; any
 * other tag shows that message as an error.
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
import com.melbevio.requestmanager.TransactionStatusManager;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Changes the login password; the server checks the old one. */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText oldPassword, newPassword, confirmPassword;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle(AppConfig.labelChangePassword);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        // Not cancelable, so the form cannot be sent again while a request is pending; onResult is
        // what closes it.
        progressDialog.setCancelable(false);
        oldPassword = findViewById(R.id.input_old_password);
        newPassword = findViewById(R.id.input_new_password);
        confirmPassword = findViewById(R.id.input_confirm_password);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String required = getString(R.string.profile_err_required);
        String next = ProfileActivity.text(newPassword);
        // The checks are chained with ||, so they stop at the first failing field: an empty old
        // password is reported before anything about the new one. The confirmation must equal the
        // new value exactly, so "abc1" against "abc2" fails with profile_err_match.
        if (!ProfileActivity.check(oldPassword, !ProfileActivity.text(oldPassword).isEmpty(), required)
                || !ProfileActivity.check(newPassword, !next.isEmpty(), required)
                || !ProfileActivity.check(confirmPassword, next.equals(ProfileActivity.text(confirmPassword)), getString(R.string.profile_err_match))) {
            return;
        }
        // Connectivity is checked only after the form passes, so an offline user still sees field
        // errors first.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.oldPasswordParam, ProfileActivity.text(oldPassword));
        params.put(AppConfig.newPasswordParam, next);
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        TransactionStatusManager.getInstance(getApplicationContext()).serverRequest(this, AppConfig.changeUrl, params);
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (tag.equals("SUCCESS")) {
            appSession.put("password", ProfileActivity.text(newPassword));
            // All three fields are emptied, so the next change starts from a blank form.
            for (EditText field : new EditText[]{oldPassword, newPassword, confirmPassword}) field.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), value);
        } else {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), value);
        }
    }
}
