/*
 * Fills the profile from two sources: email and mobile come straight from the local AppSession,
 * while name, username and outlet come from a UserProfileRequest to nameByUsernameUrl whose reply
 * arrives in onResult. onResume refreshes both sources each time the screen comes back, which
 * keeps it current after an edit in ProfileActivity. When the device is offline the request is
 * skipped with a warning, and the server-backed fields keep whatever they last showed.
 */
package com.melbevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.UserProfileRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The user's profile, opened from the picture on the home screen: name, username and outlet as the
 * server has them, email and mobile from the session. Edit opens ProfileActivity.
 */
public class MainProfileActivity extends AppCompatActivity implements ResponseListener {

    public TextView name, username, outlet, email, mobile;
    public AppSession appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_profile);
        setTitle(R.string.profile_title);
        // The session is read on every onResume and supplies the token for the profile request.
        appSession = new AppSession(getApplicationContext());
        name = findViewById(R.id.profile_name);
        username = findViewById(R.id.profile_username);
        outlet = findViewById(R.id.profile_outlet);
        email = findViewById(R.id.profile_email);
        mobile = findViewById(R.id.profile_mobile);
        findViewById(R.id.btn_edit).setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
    }

    /** Reloads on every return, so an edit made in ProfileActivity shows at once. */
    @Override
    protected void onResume() {
        super.onResume();
        // The session fields are set before the network check, so they are filled even when
        // offline.
        email.setText(appSession.get("email"));
        mobile.setText(appSession.get("mobile"));
        // Offline, the user sees a warning and no request is sent; the early return leaves the
        // name, username and outlet unchanged.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, appSession.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        // The reply comes back to onResult because this activity is passed as the listener.
        UserProfileRequest.getInstance(getApplicationContext()).sendRequest(this, AppConfig.nameByUsernameUrl, params);
    }

    @Override
    public void onResult(String tag, String value) {
        try {
            // Only tag "200" is parsed as a user object; any other tag falls through to the error
            // dialog, which shows value as its message.
            if (tag.equals("200")) {
                JSONObject user = new JSONObject(value);
                // trim drops the joining space when one part is empty, so a firstname "A" with an
                // empty lastname shows "A".
                name.setText((user.getString("firstname") + " " + user.getString("lastname")).trim());
                username.setText(user.getString("username"));
                outlet.setText(user.getString("outletname"));
                // The return keeps a successful reply from reaching the error dialog below.
                return;
            }
        } catch (Exception e) {
            // A missing key or a body that is not JSON ends here and falls through to the error
            // dialog, which then shows the raw reply.
            e.printStackTrace();
        }
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops)).setContentText(value).show();
    }
}
