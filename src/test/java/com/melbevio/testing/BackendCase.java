package com.melbevio.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.melbevio.clare.clareimps.ClareRequestManager;
import com.melbevio.config.AppConfig;
import com.melbevio.ekodmr.ekorequestmanager.EkoDmrRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoLimitRequestManager;
import com.melbevio.ekosettlement.request.SettlementInfoRequestManager;
import com.melbevio.ekosettlement.request.SettlementRequestManager;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.AppDataRequestManager;
import com.melbevio.requestmanager.AppSessionRequester;
import com.melbevio.requestmanager.ConfigRequestManager;
import com.melbevio.requestmanager.NotificationRequestManager;
import com.melbevio.requestmanager.OfferRequestManager;
import com.melbevio.requestmanager.RequestManager;
import com.melbevio.requestmanager.SessionRequestManager;
import com.melbevio.requestmanager.TransactionListManager;
import com.melbevio.requestmanager.UserListManager;
import com.melbevio.requestmanager.WalletRequestManager;
import com.melbevio.settlement.request.AddSettlementRequest;
import com.melbevio.settlement.request.SettlementListRequest;
import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;
import com.melbevio.stubs.StubBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the tests that talk to the stand-in backend: starts it before AppConfig is first read,
 * resets its state, starts Firebase as the app's provider does, and waits for Volley replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
    protected Context context;

    @Before
    public void startBackend() {
        StubBackend.start();
        StubBackend.reset();
        // Managers that keep the session (or the replies in flight) of the app that made them: each test makes them again.
        AppDataRequestManager.instance = null;
        ConfigRequestManager.instance = null;
        OfferRequestManager.instance = null;
        AppSessionRequester.instance = null;
        SessionRequestManager.instance = null;
        NotificationRequestManager.instance = null;
        RequestManager.instance = null;
        WalletRequestManager.instance = null;
        DmrRequestManager.instance = null;
        ClareRequestManager.instance = null;
        SettlementListRequest.instance = null;
        AddSettlementRequest.instance = null;
        SettlementInfoRequestManager.instance = null;
        SettlementRequestManager.instance = null;
        EkoDmrRequestManager.instance = null;
        EkoLimitRequestManager.instance = null;
        TransactionListManager.mInstance = null;
        UserListManager.mInstance = null;
        context = RuntimeEnvironment.getApplication();
        // The home screen an earlier test opened no longer hears balance and badge refreshes.
        AppConfig.firstListener = AppConfig.homeActivityListener = AppConfig.homeFragmentListener = AppConfig.fourthListener = AppConfig.fifthListener = null;
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }

    /** Robolectric creates no content provider: as a device does at start, each one the manifest declares is created. */
    protected void createDeclaredProviders() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo declared : info.providers) {
            Robolectric.buildContentProvider(Class.forName(declared.name).asSubclass(ContentProvider.class)).create(declared);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no reply in time", condition.getAsBoolean());
    }

    /** Sends through a manager and returns the first (tag, value) its listener receives. */
    public static String[] send(Consumer<ResponseListener> request) {
        List<String[]> results = new ArrayList<>();
        request.accept((tag, value) -> results.add(new String[]{tag, value}));
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }
}
