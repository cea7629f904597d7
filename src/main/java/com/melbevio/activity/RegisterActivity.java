/*
 * Collects a new retailer's details, checks them with ProfileActivity's static helpers and posts
 * them to the register URL. The checks run in screen order and stop at the first failure. Unlike
 * the profile form, email may be left empty, but it must be well formed when given. The
 * TransactionStatusRequestManager reply comes back to onResult: SUCCESS clears the form and
 * anything else is shown as an error.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.TransactionStatusRequestManager;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Signs up a new retailer from the login screen; the mobile number becomes the username. */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText firstName, lastName, mobile, email, outlet;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.profile_register);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        firstName = findViewById(R.id.input_first_name);
        lastName = findViewById(R.id.input_last_name);
        mobile = findViewById(R.id.input_mobile);
        email = findViewById(R.id.input_email);
        outlet = findViewById(R.id.input_outlet);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String required = getString(R.string.profile_err_required);
        // Read once, so the same trimmed value is both validated and sent.
        String mail = ProfileActivity.text(email);
        if (!ProfileActivity.check(firstName, !ProfileActivity.text(firstName).isEmpty(), required)
                || !ProfileActivity.check(mobile, ProfileActivity.text(mobile).matches("\\d{10}"), getString(R.string.dealer_err_mobile))
                || !ProfileActivity.check(email, mail.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(mail).matches(), getString(R.string.dealer_err_email))
                || !ProfileActivity.check(outlet, !ProfileActivity.text(outlet).isEmpty(), required)) {
            return;
        }
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        // Unlike the other forms, no API token is put in.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyFirstName, ProfileActivity.text(firstName));
        params.put(AppConfig.keyLastName, ProfileActivity.text(lastName));
        params.put(AppConfig.keyMobile, ProfileActivity.text(mobile));
        params.put(AppConfig.keyEmail, mail);
        params.put(AppConfig.keyOutletName, ProfileActivity.text(outlet));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        TransactionStatusRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.registerUrl, params);
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (tag.equals("SUCCESS")) {
            // Clearing every field means a second tap fails validation instead of sending the same
            // details again.
            for (EditText field : new EditText[]{firstName, lastName, mobile, email, outlet}) field.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), value);
        } else {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), value);
        }
    }
}
