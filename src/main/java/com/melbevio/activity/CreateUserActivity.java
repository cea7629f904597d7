/*
 * Loads the packages from packagesUrl when the screen opens. It then validates the form and posts
 * the new user's details, with the chosen package id, to createUserUrl. Both requests report
 * through onResult: IdNameRequestManager answers with tag "PK" after filling
 * AppDataHolder.configItems, and SuccessFailureRequestManager answers with "SUCCESS" or another
 * tag carrying an error text. The spinner's positions follow the packages list, which is how a
 * selection becomes a package id.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.ConfigItem;
import com.melbevio.requestmanager.IdNameRequestManager;
import com.melbevio.requestmanager.SuccessFailureRequestManager;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Dealer panel: creates a user under the caller, with one of the packages the server offers for
 * the caller's downline. The mobile number is the new user's username.
 */
public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    public EditText firstName, lastName, mobile, email, outlet;
    public Spinner packageSpinner;
    public List<ConfigItem> packages = new ArrayList<>();
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        setTitle(R.string.dealer_title_create_user);
        appSession = new AppSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        firstName = findViewById(R.id.input_first_name);
        lastName = findViewById(R.id.input_last_name);
        mobile = findViewById(R.id.input_mobile);
        email = findViewById(R.id.input_email);
        outlet = findViewById(R.id.input_outlet);
        packageSpinner = findViewById(R.id.spinner_package);
        findViewById(R.id.btn_create_user).setOnClickListener(this);
        // When offline at start, no package request is made and nothing here retries it, so
        // packages stays empty and every submit stops at the package warning.
        if (online()) {
            IdNameRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.packagesUrl, params());
        }
    }

    /**
     * Returns a new map on each call, so callers can add fields without affecting other requests.
     */
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        return params;
    }

    /**
     * Also shows the no-network warning, so callers simply return on false.
     */
    public boolean online() {
        if (Checks.NetworkChecker.isConnected(getApplicationContext())) return true;
        alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dealer_oops), getString(R.string.dealer_no_network));
        return false;
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    /** Marks the field and returns false when it fails the check. */
    public boolean check(EditText field, boolean valid, int message) {
        if (!valid) {
            field.setError(getString(message));
            field.requestFocus();
        }
        return valid;
    }

    public String text(EditText field) {
        return field.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        String mail = text(email);
        // Chained with ||, so only the first failing field is marked and focused. The mobile must
        // be exactly ten digits after trimming, so "98765 43210" fails. Email is optional: it
        // passes when empty or when it matches EMAIL_ADDRESS.
        if (!check(firstName, !text(firstName).isEmpty(), R.string.dealer_err_required)
                || !check(lastName, !text(lastName).isEmpty(), R.string.dealer_err_required)
                || !check(mobile, text(mobile).matches("\\d{10}"), R.string.dealer_err_mobile)
                || !check(email, mail.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(mail).matches(), R.string.dealer_err_email)
                || !check(outlet, !text(outlet).isEmpty(), R.string.dealer_err_required)) {
            return;
        }
        if (packages.isEmpty()) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.dealer_oops), getString(R.string.dealer_err_package));
            return;
        }
        if (!online()) return;
        Map<String, String> params = params();
        params.put(AppConfig.keyFirstName, text(firstName));
        params.put(AppConfig.keyLastName, text(lastName));
        params.put(AppConfig.keyMobile, text(mobile));
        params.put(AppConfig.keyEmail, mail);
        params.put(AppConfig.keyOutletName, text(outlet));
        // The spinner adapter was built from packages in the same order, so the selected position
        // indexes the matching ConfigItem, whose configKey is sent as the id.
        params.put(AppConfig.packageIdParam, packages.get(packageSpinner.getSelectedItemPosition()).getConfigKey());
        progressDialog.show();
        SuccessFailureRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.createUserUrl, params);
    }

    @Override
    public void onResult(String tag, String value) {
        // No dialog is shown for the package load, so this only dismisses when a create request
        // was pending.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (tag.equals("PK")) {
            // Copied into a new list so later changes to the shared configItems cannot shift the
            // positions the spinner relies on.
            packages = new ArrayList<>(AppDataHolder.configItems);
            List<String> names = new ArrayList<>();
            for (ConfigItem item : packages) names.add(item.getConfigValue());
            packageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        } else if (tag.equals("SUCCESS")) {
            // The form is cleared but the spinner keeps its package for the next user.
            for (EditText field : new EditText[]{firstName, lastName, mobile, email, outlet}) field.setText("");
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.dealer_success), value);
        } else {
            // Any tag other than the two above is shown as an error, with its value as the text.
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.dealer_oops), value);
        }
    }
}
