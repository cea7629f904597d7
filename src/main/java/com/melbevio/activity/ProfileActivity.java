/*
 * Edits the signed-in user's profile, prefilled from the stored session values. onClick validates
 * the fields in screen order, stops at the first failure, then posts them with the API token
 * through UpdateRequest. On an UPDATE reply, onResult refreshes the stored values. It then either
 * moves to the home screen or shows a success alert, depending on the launch flag. text and check
 * are static so that RegisterActivity validates with the same rules.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.UpdateRequest;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Edits the profile. The login opens it with AppConfig.keyPanCard = true when the email or mobile
 * is missing; then a saved profile goes on to the home screen.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    /**
     * Session keys in the same order as inputs; index i pairs a key with its field both when
     * loading and when saving.
     */
    public static final String[] FIELDS = {"firstname", "lastname", "email", "mobile", "outletname"};
    public EditText firstName, lastName, email, mobile, outlet;
    public EditText[] inputs;
    public boolean fromLogin;
    public AppSession appSession;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle(R.string.profile_edit);
        appSession = new AppSession(getApplicationContext());
        // True only when the launching intent set this extra; a missing extra means a plain edit
        // that stays on this screen after saving.
        fromLogin = getIntent().getBooleanExtra(AppConfig.keyPanCard, false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.messageWait);
        progressDialog.setCancelable(false);
        firstName = findViewById(R.id.input_first_name);
        lastName = findViewById(R.id.input_last_name);
        email = findViewById(R.id.input_email);
        mobile = findViewById(R.id.input_mobile);
        outlet = findViewById(R.id.input_outlet);
        inputs = new EditText[]{firstName, lastName, email, mobile, outlet};
        for (int i = 0; i < inputs.length; i++) inputs[i].setText(appSession.get(FIELDS[i]));
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Trimmed, so a field of only spaces counts as empty.
     */
    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** Marks the field and returns false when it fails the check. */
    public static boolean check(EditText field, boolean valid, String message) {
        if (!valid) {
            field.setError(message);
            field.requestFocus();
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        String required = getString(R.string.profile_err_required);
        // The || chain stops at the first failing check, so only one field gets an error and focus
        // at a time; the last name is never checked and may be blank. "98765 43210" fails \d{10}
        // because the inner space survives trimming, and so does "+919876543210", with its plus
        // sign and twelve digits.
        if (!check(firstName, !text(firstName).isEmpty(), required)
                || !check(email, Patterns.EMAIL_ADDRESS.matcher(text(email)).matches(), getString(R.string.dealer_err_email))
                || !check(mobile, text(mobile).matches("\\d{10}"), getString(R.string.dealer_err_mobile))
                || !check(outlet, !text(outlet).isEmpty(), required)) {
            return;
        }
        // Checked after validation, so input errors still show while offline.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.keyFirstName, text(firstName));
        params.put(AppConfig.keyLastName, text(lastName));
        params.put(AppConfig.keyEmail, text(email));
        params.put(AppConfig.keyMobile, text(mobile));
        params.put(AppConfig.keyOutletName, text(outlet));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        progressDialog.show();
        UpdateRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.updateProfileUrl, params);
    }

    public void alert(int type, String title, String text) {
        new SweetAlertDialog(this, type).setTitleText(title).setContentText(text).show();
    }

    @Override
    public void onResult(String tag, String value) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // Any tag other than UPDATE is an error, and its text is shown.
        if (!tag.equals("UPDATE")) {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.oops), value);
            return;
        }
        // Blank fields are not written back, so the session keeps its old value for a field saved
        // empty, such as a cleared last name.
        for (int i = 0; i < inputs.length; i++) if (!text(inputs[i]).isEmpty()) appSession.put(FIELDS[i], text(inputs[i]));
        if (fromLogin) {
            // Finishing here keeps Back from returning to this form after the save that came from
            // login.
            startActivity(SettingsActivity.homeIntent(this));
            finish();
        } else {
            alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.success), value);
        }
    }
}
