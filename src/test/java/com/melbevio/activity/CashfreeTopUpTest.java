/*
 * Robolectric tests that add money through CashFMoneyActivity and the Cashfree drop checkout, with
 * StubBackend standing in for the server and retailer1 starting at a main balance of 3712. Each
 * test logs in, opens the screen, and then uses load, which types an amount and taps load. load
 * captures the checkout intent that the screen starts, optionally marks the backend order as paid,
 * and builds CFDropCheckoutActivity from that intent. The latest dialog is taken before each
 * payment as a baseline, so the alert checked afterwards belongs to that payment. Balances are
 * then read both from the stub and from the session.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cashfree.pg.ui.hidden.checkout.CFDropCheckoutActivity;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.fancydialog.FancyDialog;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Adding money through the Cashfree checkout, on CashFMoneyActivity as the home screen's add-money tile opens it. */
public class CashfreeTopUpTest extends WalletCase {

    /**
     * Builds the screen with an explicit intent and runs setup, so the lifecycle is resumed before
     * any view is touched.
     */
    private CashFMoneyActivity open() {
        return Robolectric.buildActivity(CashFMoneyActivity.class, new Intent(context, CashFMoneyActivity.class)).setup().get();
    }

    /** Types the amount, taps load and returns the checkout started with the backend's order. */
    private CFDropCheckoutActivity load(CashFMoneyActivity screen, String amount, boolean paid) {
        type(screen, R.id.load_amount, amount);
        screen.findViewById(R.id.btn_load).performClick();
        // peek does not consume the started intent, so the getNextStartedActivity call below still
        // receives it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Marking the order paid before the checkout is built lets the checkout end without
        // waiting for a UPI payment, which is the case that
        // withTheMainWalletOffTheDmrWalletShownIsTheOneLoaded relies on.
        if (paid) assertTrue(StubBackend.markOrderPaid(screen.orderId));
        CFDropCheckoutActivity checkout = Robolectric.buildActivity(CFDropCheckoutActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // A paid order can end the checkout without an order being shown, so either condition ends
        // the wait.
        waitFor(() -> checkout.order != null || checkout.ended);
        return checkout;
    }

    /**
     * Entering a VPA and tapping pay makes the stub record a UPI_COLLECT payment against the
     * order.
     */
    private static void payByUpi(CFDropCheckoutActivity checkout) {
        checkout.upiView.vpaInput.setText("priya.nair@okbank");
        checkout.upiView.payButton.performClick();
    }

    @Test
    public void checkoutOpensWithTheBackendsOrderAndAnUnpaidResultIsShown() throws Exception {
        loginWithSettings("retailer1");
        CashFMoneyActivity screen = open();
        // The header names the logged-in user with that user's id in brackets.
        assertEquals("to Priya Nair( 1004 )", text(screen, R.id.load_user));
        CFDropCheckoutActivity checkout = load(screen, "500", false);
        assertTrue(screen.orderId.startsWith("CF"));
        assertEquals(screen.orderId, checkout.order.getOrderId());
        // The amount field is cleared once the order has been created.
        assertEquals("", text(screen, R.id.load_amount));

        Dialog before = ShadowDialog.getLatestDialog();
        payByUpi(checkout);
        SweetAlertDialog alert = alertAfter(before, SweetAlertDialog.WARNING_TYPE);
        assertEquals("Payment pending", alert.getTitleText());
        assertEquals("UPI_COLLECT", StubBackend.cashfreePaymentsOf(screen.orderId).getJSONObject(0).getString("mode"));
        // An unpaid order leaves the stub balance at the starting 3712.
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void aPaymentMarkedPaidIsVerifiedAndTheBalanceGoesUp() {
        loginWithSettings("retailer1");
        CashFMoneyActivity screen = open();
        CFDropCheckoutActivity checkout = load(screen, "250", false);
        assertTrue(StubBackend.markOrderPaid(screen.orderId));
        Dialog before = ShadowDialog.getLatestDialog();
        payByUpi(checkout);
        SweetAlertDialog alert = alertAfter(before, SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("SUCCESS", alert.getTitleText());
        // 3712 plus the 250 paid gives 3962.
        assertEquals(3962.0, StubBackend.balanceOf("retailer1"), 0.001);
        // the balance refresh stores the new balance in the session
        waitFor(() -> new AppSession(context).getBalance().equals("3962.00"));
        // the verification's HTTP worker is not kept running its callback
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(CashFMoneyActivity.class.getName() + "$")));
    }

    @Test
    public void withTheMainWalletOffTheDmrWalletShownIsTheOneLoaded() {
        loginWithSettings("retailer1");
        // With the main wallet switched off in the session, the main radio button is hidden and
        // the DMR wallet is preselected.
        new AppSession(context).put("mainwalletenabled", "false");
        CashFMoneyActivity screen = open();
        assertEquals(View.INVISIBLE, screen.mainRB.getVisibility());
        assertTrue(screen.dmrRB.isChecked());
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(load(screen, "300", true).ended);
        assertEquals("SUCCESS", alertAfter(before, SweetAlertDialog.SUCCESS_TYPE).getTitleText());
        // The 300 goes to the DMR balance in the session, while the main backend balance stays at
        // 3712.
        waitFor(() -> new AppSession(context).get("dmrbalance").equals("300.00"));
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedBeforeAnyOrder() {
        loginWithSettings("retailer1");
        CashFMoneyActivity screen = open();
        type(screen, R.id.load_amount, "0");
        // A zero is not accepted into the amount field, so the field stays empty.
        assertEquals("", text(screen, R.id.load_amount));
        type(screen, R.id.load_amount, "5");
        screen.findViewById(R.id.btn_load).performClick();
        // 5 is below the minimum, so the screen reports that it is paying the default of 10.
        // Likewise, 60000 is capped at the maximum of 50000.
        assertEquals("Paying Default Amount ₹ 10", text(screen, R.id.valid));
        type(screen, R.id.load_amount, "60000");
        screen.findViewById(R.id.btn_load).performClick();
        assertEquals("Paying Max Amount ₹ 50000", text(screen, R.id.valid));
        // Running the main looper ensures that any start posted by the clicks would show up before
        // asserting that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyAmountIsSentAndTheBackendsRefusalClosesTheScreen() {
        loginWithSettings("retailer1");
        CashFMoneyActivity screen = open();
        // With no amount typed, the request still goes out, and the backend's refusal is shown in
        // a FancyDialog.
        screen.findViewById(R.id.btn_load).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FancyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("FAILED", ((TextView) dialog.findViewById(R.id.fancy_title)).getText().toString());
        // Confirming the FAILED dialog finishes the screen without opening a checkout.
        dialog.findViewById(R.id.fancy_positive).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
