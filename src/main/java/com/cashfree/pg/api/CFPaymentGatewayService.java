/*
 * Starts a drop checkout for an order and later hands its outcome to the merchant's callback.
 * Callers get the single instance, call setCheckoutCallback, then doPayment. doPayment checks the
 * session, records a payment event for analytics under a fresh request id and launches
 * CFDropCheckoutActivity. The checkout screen reads the current payment through getPayment and
 * ends the flow by calling onVerify or onFailure, which clear that payment before calling the
 * callback.
 */
package com.cashfree.pg.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cashfree.pg.base.util.StringUtils;
import com.cashfree.pg.cf_analytics.Analytics;
import com.cashfree.pg.cf_analytics.event.EventData;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.checkout.CFDropCheckoutActivity;
import com.cashfree.pg.ui.hidden.persistence.ResponseCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the payment part: doPayment opens the drop checkout for an order, and the result
 * goes to the callback set with setCheckoutCallback.
 */
public final class CFPaymentGatewayService {
    public static final String SDK_VERSION = "1.0";
    /**
     * Eager singleton that holds callback and payment, so only one checkout's state is kept and a
     * second doPayment replaces the first one's payment.
     */
    private static final CFPaymentGatewayService INSTANCE = new CFPaymentGatewayService();

    private CFCheckoutResponseCallback callback;
    private CFDropCheckoutPayment payment;

    public static CFPaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void setCheckoutCallback(CFCheckoutResponseCallback callback) throws CFException {
        if (callback == null) throw new CFException("The checkout callback must not be null");
        this.callback = callback;
    }

    /** The payment the checkout screen is showing, or null. */
    public CFDropCheckoutPayment getPayment() {
        return payment;
    }

    /**
     * Opens the checkout for the payment's order. Needs a callback and a session with an order id
     * and an order token.
     */
    public void doPayment(Context context, CFDropCheckoutPayment payment) throws CFException {
        if (callback == null) throw new CFException("Set the checkout callback before doPayment");
        CFSession session = payment == null ? null : payment.getCfSession();
        // A null or "" token or order id rejects the call before any state changes, so a refused
        // doPayment leaves the previous payment in place.
        if (session == null || StringUtils.isEmpty(session.getToken()) || StringUtils.isEmpty(session.getOrderId())) {
            throw new CFException("The payment needs a session with an order id and an order token");
        }
        this.payment = payment;
        ResponseCache.getInstance().clear();
        // The same id becomes the analytics event's id and its request id, so rows saved later
        // under that id join this payment event in the analytics store.
        String requestId = CFUtil.getRequestId(session.getToken(), session.getCFEnvironment().name());
        CFPersistence.getInstance().setRequestId(requestId);

        Context app = context.getApplicationContext();
        // Analytics is initialised only when missing or bound to another context; the application
        // context outlives any Activity, so no screen is kept alive through it.
        if (Analytics.getInstance() == null || Analytics.getInstance().context != app) Analytics.init(app);
        Analytics.getInstance().saveEventRecord(new EventData(requestId, session.getCFEnvironment().name(), SDK_VERSION,
                "drop_checkout", requestId, versionOf(app), contexts(session), System.currentTimeMillis()));

        Intent intent = new Intent(context, CFDropCheckoutActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as an application or service context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by the checkout when the gateway reports the order paid. */
    public void onVerify(String orderId) {
        // Cleared before the callback runs, so a doPayment started from inside the callback keeps
        // its new payment.
        payment = null;
        if (callback != null) callback.onPaymentVerify(orderId);
    }

    /** Called by the checkout when it ends without payment. */
    public void onFailure(CFErrorResponse error, String orderId) {
        payment = null;
        if (callback != null) callback.onPaymentFailure(error, orderId);
    }

    /**
     * Any lookup failure or a missing versionName gives "", so the analytics record never gets a
     * null release version.
     */
    private static String versionOf(Context app) {
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gives the order id as a one-key JSON text, e.g. order "o1" yields {"order_id":"o1"};
     * RequestFactory parses this text back into a JSON object.
     */
    private static String contexts(CFSession session) {
        try {
            return new JSONObject().put("order_id", session.getOrderId()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
