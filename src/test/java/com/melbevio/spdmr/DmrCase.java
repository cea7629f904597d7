/*
 * Base for money-screen tests. login sends the app's own login request, grants fine location and
 * creates LocationUpdatesService. It then registers the service's binder so a screen's bindService
 * connects to it. start builds an activity through setup, which creates, starts and resumes it.
 */
package com.melbevio.spdmr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.melbevio.activity.DealerCase;
import com.melbevio.config.AppConfig;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.service.LocationUpdatesService;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** A user logged in as the login screen logs in, with the location service the money screens bind. */
public abstract class DmrCase extends DealerCase {

    protected void login(String user) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyUid, user);
        params.put(AppConfig.keyPassword, "pass123");
        // The user and "pass123" go both in the parameter map and as the manager's own arguments.
        send(l -> WalletRequestManager.getInstance(context).sendRequest(l, user, "pass123", true, AppConfig.loginUrl, params));
        // Location permission is granted before the service is set up and before any screen
        // starts.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        // From here Robolectric answers bindService for this component with service.binder, so
        // every screen started later connects to the same service instance.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.binder);
    }

    /** Starts a screen as HomeFragment (or the screen before) starts it. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        // The default intent only names the screen class and carries no extras.
        return start(screen, new Intent(context, screen));
    }
}
