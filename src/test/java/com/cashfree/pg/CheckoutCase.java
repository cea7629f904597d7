/*
 * Gives the checkout tests a shared way to get an order from the app's backend, build a
 * drop-checkout payment for it and open the checkout screen under Robolectric, while recording
 * what the checkout callback reports. A test must call newOrder first, because it fills orderId
 * and token, which payment reads. open then passes the payment to the gateway service from a blank
 * host activity and builds the activity that call asked to start. The callback fills results and
 * waitForResult polls it, so a test reads results.get(0) only after waiting.
 */
package com.cashfree.pg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.hidden.checkout.CFDropCheckoutActivity;
import com.melbevio.config.AppConfig;
import com.melbevio.requestmanager.CashfreeRequestManager;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An order made by the app's backend and a checkout opened for it as CashFMoneyActivity opens it. */
public abstract class CheckoutCase extends BackendCase {
    /**
     * Both stay null until newOrder runs, and a test may change token afterwards so that the
     * gateway refuses the order.
     */
    protected String orderId, token;
    /** What the checkout callback heard: "verify ORDER" or "failure MESSAGE: DESCRIPTION". */
    protected final List<String> results = new ArrayList<>();
    /**
     * The callback is registered on every open, so every checkout in a test reports into the same
     * list, and a test that opens twice clears results in between.
     */
    protected final CFCheckoutResponseCallback callback = new CFCheckoutResponseCallback() {
        @Override
        public void onPaymentVerify(String orderID) {
            results.add("verify " + orderID);
        }

        @Override
        public void onPaymentFailure(CFErrorResponse e, String orderID) {
            results.add("failure " + e.getMessage() + ": " + e.getDescription());
        }
    };

    /** The order for the amount, as CashfreeRequestManager gets it from the backend for the user. */
    protected void newOrder(String user, String amount) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        params.put(AppConfig.transferAmountKey, amount);
        // send waits for the request manager's listener, and element 1 of its reply is parsed as
        // the order JSON that holds the id and its token.
        String[] reply = send(l -> CashfreeRequestManager.getInstance(context).sendRequest(l, AppConfig.generateCashfreeOrderUrl, params));
        JSONObject order = new JSONObject(reply[1]);
        orderId = order.getString("orderid");
        token = order.getString("order_token");
    }

    /** The payment built as CashFMoneyActivity.startCashfreePayment builds it (no modes given: all modes). */
    protected CFDropCheckoutPayment payment(CFPaymentComponent.CFPaymentModes... modes) {
        CFSession session = new CFSession.CFSessionBuilder().setEnvironment(CFSession.Environment.PRODUCTION)
                .setOrderToken(token).setOrderId(orderId).build();
        CFPaymentComponent.CFPaymentComponentBuilder component = new CFPaymentComponent.CFPaymentComponentBuilder();
        // The modes are added in the order given, and with no modes the loop adds nothing.
        for (CFPaymentComponent.CFPaymentModes m : modes) component.add(m);
        CFTheme theme = new CFTheme.CFThemeBuilder().setNavigationBarBackgroundColor("#640101").setNavigationBarTextColor("#ffffff")
                .setButtonBackgroundColor("#640101").setButtonTextColor("#ffffff").setPrimaryTextColor("#000000")
                .setSecondaryTextColor("#000000").build();
        return new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder().setSession(session).setCFUIPaymentModes(component.build())
                .setCFNativeCheckoutUITheme(theme).build();
    }

    /** doPayment from a host screen, then the checkout it starts, once its config is shown or it has ended. */
    protected CFDropCheckoutActivity open(CFDropCheckoutPayment payment) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CFPaymentGatewayService.getInstance().setCheckoutCallback(callback);
        CFPaymentGatewayService.getInstance().doPayment(host, payment);
        // Robolectric only records the activity that doPayment asks to start, so the intent is
        // taken from the host's shadow and used to build the checkout activity for real.
        Intent started = shadowOf(host).getNextStartedActivity();
        CFDropCheckoutActivity checkout = Robolectric.buildActivity(CFDropCheckoutActivity.class, started).setup().get();
        // The config arrives asynchronously, so this waits until the activity either has an order
        // to show or has already ended, as it does for a paid order or a token the gateway does
        // not know.
        waitFor(() -> checkout.order != null || checkout.ended);
        return checkout;
    }

    /**
     * This returns once the callback has added at least one entry, and it never waits for a
     * second.
     */
    protected void waitForResult() {
        waitFor(() -> !results.isEmpty());
    }
}
