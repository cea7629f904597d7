/*
 * Exercises wallet money movement for logged-in retailers: adding money through the PayU checkout,
 * paying a user from a scanned QR code, a transfer the server refuses, refusing a zero amount, and
 * what login stores. Real activities are built by Robolectric, alerts are read through alertAfter,
 * and balances are read from StubBackend. retailer1 starts at 3712 and retailer2 at 800, and every
 * expected balance follows from those plus the amounts moved.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.payu.PayuMActivity;
import com.melbevio.stubs.StubBackend;
import com.payu.checkoutpro.PayUCheckoutPro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class WalletTopUpTest extends WalletCase {

    /** Tile 901: LoadMoneyPActivity takes the amount and opens PayuMActivity, whose button opens the checkout. */
    private PayuMActivity openPayU(String amount) {
        // The add-money screen is built from an explicit intent, as the home tile would start it.
        LoadMoneyPActivity load = Robolectric.buildActivity(LoadMoneyPActivity.class, new Intent(context, LoadMoneyPActivity.class)).setup().get();
        type(load, R.id.input_amount, amount);
        load.findViewById(R.id.btn_load).performClick();
        // The intent recorded by the load button carries the amount into PayuMActivity, which
        // shows it after the rupee sign.
        PayuMActivity payu = Robolectric.buildActivity(PayuMActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        assertEquals("₹ " + amount, text(payu, R.id.amt));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the checkout ignores starts within a second of boot
        payu.findViewById(R.id.pay_now_button).performClick();
        // PayUCheckoutPro.current is set once the checkout opens. The tests read the order fields
        // from it and end it with close.
        waitFor(() -> PayUCheckoutPro.current != null);
        return payu;
    }

    @Test
    public void addMoneyThroughPayUCreditsOnlyAPaidOrder() {
        loginWithSettings("retailer1");
        openPayU("500");
        // The order id, amount, merchant key and the user's first name must all reach the
        // checkout.
        assertEquals("PAYU5001", PayUCheckoutPro.current.transactionId);
        assertEquals("500", PayUCheckoutPro.current.amount);
        assertEquals("stubPayUKey", PayUCheckoutPro.current.key);
        assertEquals("Priya Nair", PayUCheckoutPro.current.firstName);
        Dialog before = ShadowDialog.getLatestDialog();
        // Closing an unpaid order gives a failure alert and leaves the balance at 3712.
        PayUCheckoutPro.close();
        assertEquals("Payment Failed", alertAfter(before, SweetAlertDialog.ERROR_TYPE).getContentText());
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);

        openPayU("500");
        String order = PayUCheckoutPro.current.transactionId;
        // The order is marked paid at the stub before closing, so this close ends in success.
        assertTrue(StubBackend.markOrderPaid(order));
        before = ShadowDialog.getLatestDialog();
        PayUCheckoutPro.close();
        assertEquals("Payment Success", alertAfter(before, SweetAlertDialog.SUCCESS_TYPE).getContentText());
        // 3712 plus 500 gives 4212. The session balance updates after the alert, so the test waits
        // for it.
        waitFor(() -> new AppSession(context).getBalance().equals("4212.00"));
        assertEquals(4212.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    /** ScanPayActivity hands a scanned user QR to QRScannerActivity, which pays that user after confirmation. */
    @Test
    public void scanAndPayMovesMoneyBetweenWallets() {
        // Only the login is needed here; service settings are not loaded.
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        ScanPayActivity scan = Robolectric.buildActivity(ScanPayActivity.class, new Intent(context, ScanPayActivity.class)).setup().get();
        scan.findViewById(R.id.btn_scan).performClick();
        // The scan button starts an activity for result with the scan action. The test answers it
        // with the QR JSON as a SCAN_RESULT extra, with no camera involved.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(ScanPayActivity.SCAN_ACTION, request.intent.getAction());
        String qr = "{\"username\":\"9000000005\",\"firstname\":\"Amit\",\"lastname\":\"Chauhan\",\"outletname\":\"Chauhan Telecom\"}";
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        Intent pay = shadowOf(scan).getNextStartedActivity();
        // ScanPayActivity passes the scanned text on unchanged under QR_DATA.
        assertEquals(qr, pay.getStringExtra(AppConfig.QR_DATA));

        QRScannerActivity screen = Robolectric.buildActivity(QRScannerActivity.class, pay).setup().get();
        assertEquals("Amit Chauhan", text(screen, R.id.name));
        assertEquals("Chauhan Telecom", text(screen, R.id.outlet));
        type(screen, R.id.input_amount, "250");
        type(screen, R.id.input_info, "stock");
        screen.findViewById(R.id.btn_pay).performClick();
        // Pay first asks in a dialog, and only its positive button sends the transfer.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.fancy_positive).performClick();
        SweetAlertDialog done = alertAfter(confirm, SweetAlertDialog.SUCCESS_TYPE);
        // The QR names 9000000005 and the success text names retailer2, so the stub links that
        // number to that user.
        assertTrue(done.getContentText(), done.getContentText().startsWith("Transferred 250.00 to retailer2"));
        // The payer goes from 3712 to 3462 and the payee from 800 to 1050. The screen shows one
        // decimal, unlike the session's two.
        assertEquals(3462.0, StubBackend.balanceOf("retailer1"), 0.001);
        assertEquals(1050.0, StubBackend.balanceOf("retailer2"), 0.001);
        waitFor(() -> text(screen, R.id.balance).equals("₹ 3462.0"));
    }

    @Test
    public void transferRefusedByTheServerShowsItsReason() {
        assertEquals("SUCCESS", login("retailer2", "pass123")[0]);
        Intent pay = new Intent(context, QRScannerActivity.class)
                .putExtra(AppConfig.QR_DATA, "{\"username\":\"9000000004\",\"firstname\":\"Priya\",\"lastname\":\"Nair\"}");
        QRScannerActivity screen = Robolectric.buildActivity(QRScannerActivity.class, pay).setup().get();
        type(screen, R.id.input_amount, "5000");
        type(screen, R.id.input_info, "rent");
        screen.findViewById(R.id.btn_pay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.fancy_positive).performClick();
        // 5000 exceeds retailer2's 800, so the server's reason is shown and no money moves.
        assertEquals("Insufficient balance", alertAfter(confirm, SweetAlertDialog.ERROR_TYPE).getContentText());
        assertEquals(800.0, StubBackend.balanceOf("retailer2"), 0.001);
    }

    @Test
    public void zeroAmountIsRefused() {
        assertEquals("SUCCESS", login("retailer1", "pass123")[0]);
        QRScannerActivity screen = Robolectric.buildActivity(QRScannerActivity.class, new Intent(context, QRScannerActivity.class)
                .putExtra(AppConfig.QR_DATA, "{\"username\":\"9000000005\"}")).setup().get();
        type(screen, R.id.input_amount, "0");
        // The amount field keeps nothing when 0 is typed.
        assertEquals("", text(screen, R.id.input_amount));
        type(screen, R.id.input_info, "stock");
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_pay).performClick();
        // No confirm dialog opens; the error view under the amount appears instead.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorinputAmount).getVisibility());

        LoadMoneyPActivity load = Robolectric.buildActivity(LoadMoneyPActivity.class, new Intent(context, LoadMoneyPActivity.class)).setup().get();
        type(load, R.id.input_amount, "0");
        load.findViewById(R.id.btn_load).performClick();
        // The load screen starts nothing for zero, shows its own message, and leaves retailer1 at
        // 3712.
        assertNull(shadowOf(load).getNextStartedActivity());
        assertEquals("Enter the amount", text(load, R.id.errorinputAmount));
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void loginRequestStoresTheSessionOnlyWhenAccepted() {
        assertEquals("FAILED", login("retailer1", "wrong")[0]);
        // A refused login leaves the stored token empty.
        assertEquals("", new AppSession(context).getApiToken());
        String[] ok = login("retailer1", "pass123");
        assertEquals("SUCCESS", ok[0]);
        AppSession session = new AppSession(context);
        // An accepted login stores the password, the balance with two decimals and the token the
        // stub issued.
        assertEquals("pass123", session.getPassword());
        assertEquals("3712.00", session.getBalance());
        assertEquals(StubBackend.tokenOf("retailer1"), session.getApiToken());
    }
}
