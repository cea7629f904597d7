/*
 * Runs the drop checkout screen end to end against StubBackend. Each payment test makes an order,
 * opens the checkout with the modes asked for and drives one section's views. It then checks both
 * the callback's entry and the payment attempt that StubBackend recorded for the order. UPI, card,
 * net banking, wallet and pay-later each have their input rules checked before a pay tap goes
 * through. The last tests work below the screen: order expiry parsing, config and recon handlers
 * fed a reply that is not JSON, and doPayment refusing a session with no order token.
 */
package com.cashfree.pg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.hidden.checkout.CFDropCheckoutActivity;
import com.cashfree.pg.ui.hidden.network.ConfigCallback;
import com.cashfree.pg.ui.hidden.network.ConfigRequestHandler;
import com.cashfree.pg.ui.hidden.network.ReconCallback;
import com.cashfree.pg.ui.hidden.network.ReconRequestHandler;
import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.ui.hidden.network.response.models.ReconResponse;
import com.cashfree.pg.ui.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.utils.OrderStatus;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melbevio.stubs.StubBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropCheckoutTest extends CheckoutCase {

    /**
     * The cast is unchecked, so the id must name a TextView under root, otherwise the test fails
     * with a cast or null error.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void checkoutOpensWithTheOrdersConfigAndOnlyTheModesAsked() throws Exception {
        newOrder("retailer1", "500");
        CFDropCheckoutActivity checkout = open(payment(CFPaymentComponent.CFPaymentModes.UPI));
        assertEquals("Melbevio Wallet Top-up", text(checkout.container.getRootView(), R.id.tv_cf_merchant));
        // The amount line shows the order amount with two decimals followed by the order id, so an
        // order of 500 reads 500.00.
        assertTrue(text(checkout.container.getRootView(), R.id.tv_cf_amount).contains("500.00 · Order " + orderId));
        // When only UPI is asked for, the UPI section starts expanded and the sections for other
        // modes are never created, which leaves their fields null.
        assertTrue(checkout.upiView.isExpanded());
        assertNull(checkout.cardView);
        assertNull(checkout.netBankingView);
        assertEquals("Pay ₹ 500.00", checkout.upiView.payButton.getText().toString());
    }

    @Test
    public void upiCollectRefusesAMalformedVpaThenStaysUnpaid() throws Exception {
        newOrder("retailer1", "250");
        CFDropCheckoutActivity checkout = open(payment(CFPaymentComponent.CFPaymentModes.UPI));
        // A VPA with no handle disables the pay button, yet a click still runs validation and puts
        // the error on the layout.
        checkout.upiView.vpaInput.setText("priya.nair");
        assertFalse(checkout.upiView.payButton.isEnabled());
        checkout.upiView.payButton.performClick();
        assertEquals("Please enter a valid upi id.", checkout.upiView.vpaLayout.getError().toString());

        checkout.upiView.vpaInput.setText("priya.nair@okbank");
        // A well-formed VPA is sent as a collect, but the order is unpaid, so the callback reports
        // pending and the activity finishes.
        checkout.upiView.payButton.performClick();
        waitForResult();
        assertEquals("failure Payment pending: The payment for order " + orderId + " has not been received yet.", results.get(0));
        JSONObject attempt = StubBackend.cashfreePaymentsOf(orderId).getJSONObject(0);
        assertEquals("UPI_COLLECT", attempt.getString("mode"));
        assertEquals("priya.nair@okbank", attempt.getString("id"));
        // The retailer's wallet is still at the balance the no-money tests assert, so the unpaid
        // collect credited nothing.
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void cardNeedsSixteenDigitsAndAFutureExpiryAndIsVerifiedOncePaid() throws Exception {
        newOrder("retailer1", "100");
        CFDropCheckoutActivity checkout = open(payment());
        // Tapping the card header expands the card section and collapses the UPI one.
        checkout.cardView.root.performClick();
        assertTrue(checkout.cardView.isExpanded());
        assertFalse(checkout.upiView.isExpanded());
        checkout.cardView.holderInput.setText("Priya Nair");
        // Fifteen digits keep pay disabled even though holder, expiry and CVV are filled.
        checkout.cardView.numberInput.setText("411111111111111");
        checkout.cardView.dateInput.setText("12/35");
        checkout.cardView.cvvInput.setText("123");
        assertFalse(checkout.cardView.payButton.isEnabled());
        checkout.cardView.numberInput.setText("4111111111111111");
        // The input regroups the digits into fours as they are set, and a recognised number shows
        // the card-type icon.
        assertEquals("4111 1111 1111 1111", checkout.cardView.numberInput.getText().toString());
        assertEquals(View.VISIBLE, checkout.cardView.cardTypeIcon.getVisibility());
        // An expiry of 01/20 is in the past, so pay is disabled again until 12/35 is set.
        checkout.cardView.dateInput.setText("01/20");
        assertFalse(checkout.cardView.payButton.isEnabled());
        checkout.cardView.dateInput.setText("12/35");
        assertTrue(checkout.cardView.payButton.isEnabled());

        // The order is marked paid before the click, so the callback reports verify rather than
        // the pending that unpaid orders give.
        assertTrue(StubBackend.markOrderPaid(orderId));
        checkout.cardView.payButton.performClick();
        waitForResult();
        assertEquals("verify " + orderId, results.get(0));
        // The recorded attempt keeps only the last four digits of the card.
        assertEquals("XXXX1111", StubBackend.cashfreePaymentsOf(orderId).getJSONObject(0).getString("card"));
    }

    @Test
    public void netBankingShowsSixActiveBanksAndPaysWithTheChosenOne() throws Exception {
        newOrder("retailer1", "300");
        CFDropCheckoutActivity checkout = open(payment());
        // When all modes are shown, every section except UPI starts with its body GONE.
        for (View body : new View[]{checkout.cardView.body, checkout.netBankingView.bodyLayout, checkout.walletView.bodyLayout,
                checkout.payLaterView.bodyLayout}) assertEquals("collapsed sections start hidden", View.GONE, body.getVisibility());
        checkout.netBankingView.toggleLayout.performClick();
        GridLayout grid = checkout.netBankingView.appGrid;
        // The grid shows six banks with a show-more link for the rest, and pay stays off until a
        // bank is tapped.
        assertEquals(6, grid.getChildCount());
        assertEquals(View.VISIBLE, checkout.netBankingView.showMoreView.getVisibility());
        assertEquals("State Bank of India", text(grid.getChildAt(0), R.id.tv_name));
        assertFalse(checkout.netBankingView.payButton.isEnabled());
        // The second tile is picked, and the attempt's code and name asserted below come from that
        // choice.
        grid.getChildAt(1).findViewById(R.id.cv_app).performClick();
        checkout.netBankingView.payButton.performClick();
        waitForResult();
        JSONObject attempt = StubBackend.cashfreePaymentsOf(orderId).getJSONObject(0);
        assertEquals("NET_BANKING", attempt.getString("mode"));
        assertEquals(3002, attempt.getInt("code"));
        assertEquals("HDFC Bank", attempt.getString("name"));
        assertTrue(results.get(0).startsWith("failure Payment pending"));
    }

    @Test
    public void walletPaysWithTheCustomersPhoneAndTheWalletsNick() throws Exception {
        newOrder("retailer1", "150");
        CFDropCheckoutActivity checkout = open(payment());
        checkout.walletView.headerLayout.performClick();
        // Opening the wallet section fills in the customer's phone.
        assertEquals("9000000004", checkout.walletView.phoneInput.getText().toString());
        // A choice dropped by closing the section does not come back with the phone.
        checkout.walletView.appsGrid.getChildAt(1).findViewById(R.id.cv_app).performClick();
        checkout.walletView.headerLayout.performClick();
        checkout.walletView.headerLayout.performClick();
        // The phone is set again, so the dropped wallet choice is the only thing keeping pay
        // disabled.
        checkout.walletView.phoneInput.setText("9000000004");
        assertFalse(checkout.walletView.payButton.isEnabled());
        checkout.walletView.appsGrid.getChildAt(0).findViewById(R.id.cv_app).performClick();
        checkout.walletView.payButton.performClick();
        waitForResult();
        JSONObject attempt = StubBackend.cashfreePaymentsOf(orderId).getJSONObject(0);
        assertEquals("WALLET", attempt.getString("mode"));
        // The attempt carries the wallet's short id, not its display name.
        assertEquals("paywallet", attempt.getString("id"));
        assertEquals("9000000004", attempt.getString("phone"));
    }

    @Test
    public void payLaterShowsTheGatewaysRefusalOfAPhoneAndPaysWithTheEligibleOne() throws Exception {
        newOrder("retailer1", "200");
        CFDropCheckoutActivity checkout = open(payment());
        checkout.payLaterView.toggleLayout.performClick();
        checkout.payLaterView.appGrid.getChildAt(1).findViewById(R.id.cv_app).performClick();
        checkout.payLaterView.phoneInput.setText("+919812345678");
        // The +91 prefix is removed as the number is set, which leaves ten digits.
        assertEquals("9812345678", checkout.payLaterView.phoneInput.getText().toString());
        checkout.payLaterView.payButton.performClick();
        TextInputLayout phone = checkout.payLaterView.phoneLayout;
        // The gateway's refusal arrives asynchronously and is shown on the phone layout, and no
        // callback entry is made for it.
        waitFor(() -> phone.getError() != null && phone.getError().length() > 0);
        assertEquals("Phone number given not eligible for payment method", phone.getError().toString());
        assertTrue(results.isEmpty());

        checkout.payLaterView.phoneInput.setText("9000000004");
        checkout.payLaterView.payButton.performClick();
        waitForResult();
        JSONArray attempts = StubBackend.cashfreePaymentsOf(orderId);
        // Only the eligible phone's attempt is recorded, so the refused phone left nothing in
        // StubBackend.
        assertEquals(1, attempts.length());
        assertEquals(5002, attempts.getJSONObject(0).getInt("code"));
    }

    @Test
    public void goingBackCancelsAndAPaidOrderIsVerifiedWithoutPaying() throws Exception {
        newOrder("retailer1", "50");
        // Pressing back on a freshly opened checkout reports cancelled through the callback.
        open(payment()).onBackPressed();
        assertEquals("failure Payment cancelled: The payment was cancelled before it was completed.", results.get(0));

        StubBackend.markOrderPaid(orderId);
        results.clear();
        // Once the order is paid, opening the checkout ends at once with verify and records no
        // payment attempt.
        assertTrue(open(payment()).ended);
        assertEquals("verify " + orderId, results.get(0));
        assertEquals(0, StubBackend.cashfreePaymentsOf(orderId).length());
    }

    @Test
    public void anOrderTheGatewayDoesNotKnowFails() throws Exception {
        newOrder("retailer1", "50");
        // An extra character makes a token the gateway does not recognise, so loading the config
        // fails and the failure message names the order.
        token = token + "x";
        open(payment());
        assertEquals("failure Could not load the payment options: The payment gateway did not answer for order " + orderId + ".",
                results.get(0));
    }

    @Test
    public void anOrderExpiringInTwoHoursIsStillActive() throws Exception {
        // Expiry times are written as local time with no zone, so the formatter is pinned to
        // Asia/Kolkata whatever zone the test machine uses.
        SimpleDateFormat india = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        india.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // With 2 the expiry is now plus 7,200,000 ms, so the order stays ACTIVE. With -1 the
        // expiry is an hour ago, so parse gives EXPIRED even though the status sent is ACTIVE.
        for (long hours : new long[]{2, -1}) {
            OrderDetails order = new OrderDetails();
            order.parse(new JSONObject().put("orderStatus", "ACTIVE").put("orderCurrency", "INR").put("orderAmount", 100)
                    .put("orderId", "CF1").put("customerPhone", "9000000004")
                    .put("orderExpiryTime", india.format(new Date(System.currentTimeMillis() + hours * 3600_000L))));
            assertEquals(hours > 0 ? OrderStatus.ACTIVE : OrderStatus.EXPIRED, order.getStatus());
        }
    }

    @Test
    public void aConfigOrReconReplyThatIsNoJsonEndsInAnError() {
        List<String> heard = new ArrayList<>();
        // The handler is built with null arguments and never sends anything, and onResponse is
        // called directly with an HTML body.
        ConfigRequestHandler config = new ConfigRequestHandler(null, null);
        config.callback = new ConfigCallback() {
            public void onError(CFErrorResponse e) {
                heard.add("config error");
            }

            public void onSuccess(ConfigResponse c) {
                heard.add("config success");
            }
        };
        ReconRequestHandler recon = new ReconRequestHandler(null, null);
        recon.callback = new ReconCallback() {
            public void onError() {
                heard.add("recon error");
            }

            public void onSuccess(ReconResponse r) {
                heard.add("recon success");
            }
        };
        config.onResponse("<html>Bad gateway</html>".getBytes());
        recon.onResponse("<html>Bad gateway</html>".getBytes());
        // A lost connection also reaches recon's onError, which makes three entries in call order.
        recon.onNetworkNotConnected();
        assertEquals("[config error, recon error, recon error]", heard.toString());
    }

    @Test(expected = CFException.class)
    public void doPaymentNeedsAnOrderToken() throws Exception {
        // The callback is set first, so the token is what is missing when doPayment runs.
        CFPaymentGatewayService.getInstance().setCheckoutCallback(callback);
        CFDropCheckoutPayment noToken = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                .setSession(new CFSession.CFSessionBuilder().setOrderId("CF1").build()).build();
        CFPaymentGatewayService.getInstance().doPayment(context, noToken);
    }
}
