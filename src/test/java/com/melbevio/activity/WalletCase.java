/*
 * Base for the wallet tests. It logs a user in through the app's own login request manager and can
 * also fetch the service settings with the token that login stores. It also offers helpers to type
 * into fields, read text and wait for a newer SweetAlert. login returns the listener's reply
 * array, and callers compare its first entry with SUCCESS or FAILED.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melbevio.config.AppConfig;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.appsession.AppSession;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.testing.BackendCase;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** A user logged in through the app's login request, plus the service settings the home screen loads. */
public abstract class WalletCase extends BackendCase {

    /**
     * Passes the uid and password both as arguments and as form parameters. send returns once the
     * listener has answered.
     */
    protected String[] login(String user, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyUid, user);
        params.put(AppConfig.keyPassword, password);
        return send(l -> WalletRequestManager.getInstance(context).sendRequest(l, user, password, true, AppConfig.loginUrl, params));
    }

    protected void loginWithSettings(String user) {
        // The login must succeed, because the settings request below uses the API token it stored.
        assertEquals("SUCCESS", login(user, "pass123")[0]);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, new AppSession(context).getApiToken());
        // A one-element array gives the lambda a flag it can set.
        boolean[] done = {false};
        // The request is queued directly with no error listener, so only a reply ends the wait.
        NetworkSingleton.getInstance(context).getRequestQueue().add(new ApiRequest(AppConfig.serviceStatusUrl, params, body -> {
            // The reply fields go into an AppSession for the same context, where the screens read
            // them.
            new AppSession(context).storeFields(body);
            done[0] = true;
        }, null));
        waitFor(() -> done[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a SweetAlert newer than before, of the given type. */
    protected static SweetAlertDialog alertAfter(Dialog before, int type) {
        // before may be null when no dialog was shown yet. The latest dialog must differ from it
        // and be a SweetAlertDialog, so an older alert never satisfies the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The alert's content text is the failure message, so a wrong type shows what the alert
        // said.
        assertEquals(alert.getContentText(), type, alert.getAlertType());
        return alert;
    }
}
