/*
 * Base for the tests that start from the launcher. Before each test, device creates the declared
 * providers, grants fine location and maps LocationUpdatesService to a real instance's binder, so
 * bindService connects. launch opens LoginActivity from the launch intent and waits for its gate;
 * submit and logIn drive the form on top of it. post sends a request through the app's network
 * queue with another user's token and waits for the reply.
 */
package com.melbevio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.service.LocationUpdatesService;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The program's own start: the manifest's launcher, with location granted, its providers created and its service bound as on a device. */
public abstract class StartCase extends BackendCase {

    @Before
    public void device() throws Exception {
        createDeclaredProviders();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        // Without this mapping, bindService under Robolectric would not connect the activity to
        // the service instance set up above.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.binder);
    }

    /** Starts the launcher activity and waits until its start-up gate (remote config, app data) lets the user log in. */
    protected LoginActivity launch() {
        // Using the package manager's launch intent also checks that the manifest's launcher leads
        // to this activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Waits for both the login label and a non-empty base URL in the session.
        waitFor(() -> login.loginButton.getText().toString().equals(login.getString(R.string.btn_login))
                && !new AppSession(context).getBaseUrl().isEmpty());
        return login;
    }

    protected static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in through the login screen and opens the screen it goes to, as the system would. */
    protected CustomActivity logIn(String user) {
        LoginActivity login = launch();
        submit(login, user, "pass123");
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Started intents are only recorded, so the next screen is built from the intent here.
        return Robolectric.buildActivity(CustomActivity.class, next).setup().get();
    }

    /** What another device of the user does meanwhile: a request to the backend with that user's token. */
    protected void post(String url, String user, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        // Arguments come in key-then-value pairs, added after the token.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // A one-element array lets the success lambda hand the body out; no error listener is
        // given.
        String[] reply = {null};
        NetworkSingleton.getInstance(context).getRequestQueue().add(new ApiRequest(url, params, body -> reply[0] = body, null));
        // Waits until the success listener has stored the reply.
        waitFor(() -> reply[0] != null);
    }
}
