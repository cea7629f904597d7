/*
 * Robolectric tests of the Cashfree SDK against StubBackend. They cover the analytics store that
 * keeps checkout events until the backend accepts them, the crash handler that stores a report
 * before handing the crash on, and the network image views with their cache and placeholder.
 * Helpers such as newOrder, open, waitFor and context come from CheckoutCase.
 */
package com.cashfree.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.cashfree.pg.cf_analytics.Analytics;
import com.cashfree.pg.cf_analytics.CrashHandler;
import com.cashfree.pg.cf_analytics.event.EventData;
import com.cashfree.pg.image_caching.ImageCacheManager;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.api.view.CFCircularNetworkImageView;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.CFDropCheckoutActivity;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.utils.IconUrls;
import com.melbevio.stubs.StubBackend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class AnalyticsAndImagesTest extends CheckoutCase {

    @Before
    public void crashHandler() {
        // The crash handler hands uncaught exceptions on to the previous handler, or ends the process without one.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
    }

    private boolean pending() {
        AtomicReference<Boolean> pending = new AtomicReference<>();
        // The answer arrives through a callback. The reference stays null until then, which is
        // what waitFor polls on.
        Analytics.getInstance().hasPendingEvents(pending::set);
        waitFor(() -> pending.get() != null);
        return pending.get();
    }

    @Test
    public void checkoutEventsAreStoredThenSentAndDropped() throws Exception {
        newOrder("retailer1", "120");
        CFDropCheckoutActivity checkout = open(payment(CFPaymentComponent.CFPaymentModes.UPI));
        checkout.upiView.vpaInput.setText("priya.nair@okbank");
        checkout.upiView.payButton.performClick();
        waitForResult();
        // An empty store means every event was uploaded and dropped, so the backend now holds the
        // order's full list.
        waitFor(() -> !pending());
        JSONArray events = StubBackend.cashfreeEventsOf(orderId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < events.length(); i++) names.append(events.getJSONObject(i).getString("name")).append(' ');
        // The order and the trailing space come from the loop above. Payment_failed shows that
        // this stubbed payment ends in failure.
        assertEquals("checkout_opened payment_modes_shown payment_initiated payment_failed ", names.toString());
    }

    @Test
    public void eventsTheServerRefusesStayStored() throws Exception {
        newOrder("retailer1", "80");
        Analytics.init(context);
        Analytics analytics = Analytics.getInstance();
        analytics.saveEventRecord(new EventData("r1", "PRODUCTION", "1.0", "drop_checkout", "r1", "", "{\"order_id\":\"CF0\"}", 1L));
        analytics.saveEventRecord(new EventData("r2", "PRODUCTION", "1.0", "drop_checkout", "r2", "", "{\"order_id\":\"" + orderId + "\"}", 2L));
        analytics.trackEvent("r1", "checkout_opened", Collections.emptyMap());
        analytics.trackEvent("r2", "checkout_opened", Collections.emptyMap());
        analytics.uploadPaymentEvents();
        // Uploads run one after another, oldest first: once r2 has arrived, r1 has been refused (no order CF0).
        waitFor(() -> StubBackend.cashfreeEventsOf(orderId).length() == 1);
        // The refused r1 record is still stored, so there are still events pending.
        assertTrue(pending());
    }

    @Test
    public void aCrashThroughTheSdkIsStoredBeforeItIsHandedOn() {
        Analytics.init(context);
        Analytics analytics = Analytics.getInstance();
        // -1 stays if the crash is never handed on. Otherwise it holds the number of reports
        // stored at the moment of handing on.
        int[] storedWhenHandedOn = {-1};
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> storedWhenHandedOn[0] = analytics.store.getCrashReports("crash1").size());
        try {
            CrashHandler handler = new CrashHandler();
            handler.enable("crash1");
            // A task queued ahead on the store's executor delays any store write. A count of 1
            // therefore shows that the handler waited for the write before handing on.
            analytics.store.getExecutor().execute(() -> {
                try {
                    Thread.sleep(200); // the store is busy with earlier work
                } catch (InterruptedException ignored) {
                }
            });
            try {
                // Parsing null inside the SDK throws the NullPointerException that serves as the
                // crash.
                new OrderDetails().parse(null);
            } catch (NullPointerException crash) {
                handler.uncaughtException(Thread.currentThread(), crash);
            }
        } finally {
            // Restored in finally so that later tests keep the earlier handler even when this one
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(1, storedWhenHandedOn[0]);
    }

    @Test
    public void aCircularImageLoadsAgainAfterItsRowIsReattached() {
        ImageCacheManager.init(context, () -> true, Executors.newSingleThreadExecutor());
        FrameLayout row = new FrameLayout(context);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(row);
        CFCircularNetworkImageView view = new CFCircularNetworkImageView(context, null);
        row.addView(view);
        // Removing and re-adding the view detaches and reattaches it before the load, and the
        // bitmap must still arrive.
        row.removeView(view);
        row.addView(view);
        view.loadUrl(IconUrls.getUrlFromKey("sbi"), R.drawable.cf_ic_bank_placeholder);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anImageIsFetchedOnceThenServedFromTheCache() {
        ImageCacheManager.init(context, () -> true, Executors.newSingleThreadExecutor());
        int hits = StubBackend.cashfreeIconHits();
        CFNetworkImageView first = new CFNetworkImageView(context);
        first.loadUrl(IconUrls.getUrlFromKey("sbi"), R.drawable.cf_ic_bank_placeholder);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        CFNetworkImageView second = new CFNetworkImageView(context);
        second.loadUrl(IconUrls.getUrlFromKey("sbi"), R.drawable.cf_ic_bank_placeholder);
        waitFor(() -> second.getDrawable() instanceof BitmapDrawable);
        // Exactly one more backend hit shows that the second view was served from the cache.
        assertEquals(hits + 1, StubBackend.cashfreeIconHits());
        // Width 1 checks that the cached bitmap is the one decoded from the stub's icon.
        assertEquals(1, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a device does: bytes that are no image give no bitmap
    public void aFailedFetchKeepsThePlaceholder() {
        ImageCacheManager.init(context, () -> true, Executors.newSingleThreadExecutor());
        boolean[] failed = {false};
        CFNetworkImageView view = new CFNetworkImageView(context);
        view.setImageLoadListener(new CFNetworkImageView.ImageLoadListener() {
            public void onLoadSuccess() {
            }

            public void onLoadFailure() {
                failed[0] = true;
            }
        });
        // The changed path gives a URL that does not fetch an icon, so the failure callback must
        // fire.
        view.loadUrl(IconUrls.getUrlFromKey("sbi").replace("/banks/", "/cards/"), R.drawable.cf_ic_bank_placeholder);
        waitFor(() -> failed[0]);
        // The shadow records which resource the drawable was made from, which shows the
        // placeholder is still shown.
        assertEquals(R.drawable.cf_ic_bank_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());

        // A reply that is no image (here the backend's JSON) fails the same way.
        failed[0] = false;
        view.loadUrl(System.getProperty("melbevio.server") + "/ws/mobile/v5/getappdata", R.drawable.cf_ic_bank_placeholder);
        waitFor(() -> failed[0]);
        assertEquals(R.drawable.cf_ic_bank_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
