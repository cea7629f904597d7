package com.melbevio.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.melbevio.listener.ResponseListener;
import com.melbevio.stubs.StubBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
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
        context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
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
