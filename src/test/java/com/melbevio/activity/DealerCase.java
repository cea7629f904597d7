/*
 * Base class for dealer-panel tests. It puts a user's profile and service status into the session,
 * opens screens with an optional user-type extra, types into fields, and waits for SweetAlert
 * dialogs. loginAs must run before open, because the screens read what it stores in the session.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** A logged-in dealer-panel user, the screens opened as HomeFragment opens them, and their dialogs. */
public abstract class DealerCase extends BackendCase {

    /** Stores the profile and service-status replies in the session, as the home screen's requests do. */
    protected void loginAs(String user) {
        // Both requests carry the user's stub token under the app's API token key.
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        AppSession session = new AppSession(context);
        List<String> replies = new ArrayList<>();
        for (String url : new String[]{AppConfig.profileUrl, AppConfig.serviceStatusUrl}) {
            // The replies are stored through the same AppSession instance and counted, so loginAs
            // returns only after both have been handled. No error listener is given, so a failed
            // request makes the wait below time out.
            NetworkSingleton.getInstance(context).getRequestQueue().add(new ApiRequest(url, params, body -> {
                session.storeFields(body);
                replies.add(body);
            }, null));
        }
        waitFor(() -> replies.size() == 2);
    }

    protected <T extends Activity> T open(Class<T> screen, String userType) {
        Intent intent = new Intent(context, screen);
        // The user-type extra is added only when one is given, because screens like
        // UserListActivity choose which list to show from it.
        if (userType != null) intent.putExtra(AppConfig.keyUserType, userType);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the next alert, which must be of the given type. */
    protected static SweetAlertDialog clickForAlert(View view, int type) {
        // The dialog showing before the click is the baseline, so an older alert is never taken
        // for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The alert's content text serves as the failure message, so a wrong type shows what the
        // screen actually said.
        assertEquals(alert.getContentText(), type, alert.getAlertType());
        return alert;
    }
}
