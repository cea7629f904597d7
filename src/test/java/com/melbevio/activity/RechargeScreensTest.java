/*
 * Tests the recharge and bill-payment screens for one logged-in retailer against the stub backend.
 * Before each test, logIn posts to the login URL, stores the reply in AppSession and records the
 * user's balance and transaction count. assertPaid compares against these to prove that a payment
 * moved the balance by exactly its amount, added one transaction and refreshed the balance on
 * screen. alert waits for the SweetAlertDialog a request ends in. Refusals are checked the other
 * way round: balance and count unchanged and, where validation stops the request, no dialog at
 * all.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

public class RechargeScreensTest extends BackendCase {
    /**
     * Every test here acts as this stub user, whose balance and transactions are read back from
     * StubBackend.
     */
    private static final String USER = "retailer1";
    private AppSession session;
    /**
     * Baseline taken in logIn; a test that pays more than once resets it before each later
     * payment.
     */
    private double balance;
    private int txns;

    /** Logs in as the login screen does: the login reply's fields go into the session. */
    @Before
    public void logIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.loginUrl).openConnection();
        // setDoOutput must come before getOutputStream, so the form is sent as a POST body.
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + USER + "&pwd=pass123").getBytes());
        session = new AppSession(context);
        // storeFields gets the raw reply body; the customer ID the GPlay test checks comes from
        // here.
        session.storeFields(new String(c.getInputStream().readAllBytes()));
        balance = StubBackend.balanceOf(USER);
        txns = StubBackend.transactionsOf(USER);
    }

    /** Opens the screen as HomeFragment's tiles do and waits for its operators. */
    private OperatorsActivity open(String title, String serviceCode) {
        Intent intent = new Intent(context, OperatorsActivity.class);
        intent.putExtra(AppConfig.keyTitle, title);
        intent.putExtra(AppConfig.keyOperatorType, serviceCode);
        OperatorsActivity screen = Robolectric.buildActivity(OperatorsActivity.class, intent).setup().get();
        // The operators load after a request, so waiting until the list is non-empty keeps spinner
        // selections from landing on an empty adapter.
        waitFor(() -> !screen.operators.isEmpty());
        return screen;
    }

    private static SweetAlertDialog alert() {
        // Waits until the latest dialog is a SweetAlertDialog, so a plain dialog shown earlier is
        // not taken for the result.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertPaid(double amount, OperatorsActivity screen) {
        assertEquals("SUCCESS", alert().getTitleText());
        // Compared within 0.001 because balances are doubles.
        assertEquals(balance - amount, StubBackend.balanceOf(USER), 0.001);
        assertEquals(txns + 1, StubBackend.transactionsOf(USER));
        // The label is the rupee prefix followed by the new balance to two decimals; for example,
        // a balance of 1000 less 249 shows the prefix then 751.00.
        assertEquals(AppConfig.rupeePrefix + String.format("%.2f", balance - amount), screen.balanceText.getText().toString());
    }

    @Test
    public void rechargesAPrepaidNumber() {
        OperatorsActivity screen = open("Mobile", AppConfig.prepaidLabel);
        // Four operators are listed, and the second one is chosen.
        assertEquals(4, screen.operatorSpinner.getCount());
        screen.operatorSpinner.setSelection(1);
        screen.numberInput.setText("9812345678");
        screen.amountInput.setText("249");
        screen.findViewById(R.id.recharge).performClick();
        assertPaid(249, screen);
        // A successful payment clears the amount field for the next one.
        assertEquals("", screen.amountInput.getText().toString());
    }

    @Test
    public void paysAFetchedElectricityBillOnce() {
        OperatorsActivity screen = open("Electricity", AppConfig.electricityLabel);
        screen.numberInput.setText("100200300");
        screen.findViewById(R.id.fetch_bill).performClick();
        waitFor(() -> screen.detailText.getVisibility() == View.VISIBLE);
        assertTrue(screen.detailText.getText().toString().startsWith("Ramesh Gupta\nBill No: EB-778812"));
        // The fetched bill fixes the amount at 1245.00 and disables the field, so the amount
        // cannot be edited before paying.
        assertEquals("1245.00", screen.amountInput.getText().toString());
        assertFalse(screen.amountInput.isEnabled());
        // another number with no bill: the bill fetched before is cleared, not paid with it
        screen.numberInput.setText("100200399");
        screen.findViewById(R.id.fetch_bill).performClick();
        assertEquals("No bill due for 100200399 with State Electricity Board", alert().getContentText());
        // One string holds three checks: field1 cleared, the bill details hidden and the amount
        // field editable again.
        assertEquals("|" + View.GONE + "|true", screen.field1 + "|" + screen.detailText.getVisibility() + "|" + screen.amountInput.isEnabled());
        screen.numberInput.setText("100200300");
        screen.findViewById(R.id.fetch_bill).performClick();
        waitFor(() -> screen.detailText.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.recharge).performClick();
        assertPaid(1245, screen);

        // Fetching again after the payment finds nothing due, so the same bill cannot be paid
        // twice.
        screen.findViewById(R.id.fetch_bill).performClick();
        assertEquals("No bill due for 100200300 with State Electricity Board", alert().getContentText());
        // Each row holds an operator label used as both title and type, a customer number and the
        // bill amount the backend should return.
        for (String[] bill : new String[][]{{AppConfig.fastagLabel, "MH12AB3456", "500"}, {AppConfig.gasLabel, "5100223344", "842"}}) {
            // Dialogs and the baseline are reset for each biller, so alert() and assertPaid see
            // only that biller's payment.
            ShadowDialog.reset();
            balance = StubBackend.balanceOf(USER);
            txns = StubBackend.transactionsOf(USER);
            OperatorsActivity biller = open(bill[0], bill[0]);
            biller.numberInput.setText(bill[1]);
            biller.findViewById(R.id.fetch_bill).performClick();
            // The amount is compared with .00 appended, the way the fetch fills it in; for
            // example, 500 becomes 500.00.
            waitFor(() -> biller.amountInput.getText().toString().equals(bill[2] + ".00"));
            biller.findViewById(R.id.recharge).performClick();
            assertPaid(Double.parseDouble(bill[2]), biller);
        }
    }

    @Test
    public void rechargesGooglePlayWithTheSessionsCustomerId() {
        assertEquals("9000000004", session.getCustomerId()); // the login reply's: the user's mobile
        GPlayActivity screen = Robolectric.buildActivity(GPlayActivity.class).setup().get();
        screen.amountInput.setText("500");
        screen.findViewById(R.id.recharge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Pressing the confirmation's positive button sends the recharge.
        confirm.findViewById(android.R.id.button1).performClick();
        assertEquals("SUCCESS", alert().getTitleText());
        // GPlayActivity is not an OperatorsActivity, so the checks of assertPaid are repeated here
        // inline.
        assertEquals(balance - 500, StubBackend.balanceOf(USER), 0.001);
        assertEquals(txns + 1, StubBackend.transactionsOf(USER));
        assertEquals(AppConfig.rupeePrefix + String.format("%.2f", balance - 500), screen.balanceText.getText().toString());
    }

    @Test
    public void dialsTheChosenDthTollfreeNumber() {
        DthTollfreeActivity screen = Robolectric.buildActivity(DthTollfreeActivity.class).setup().get();
        // The button starts an ACTION_VIEW intent with a tel: URI rather than placing a call
        // itself.
        screen.findViewById(R.id.dishtv_two).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:18002583474", dial.getDataString());
    }

    @Test
    public void aRechargeAboveTheBalanceIsShownAsFailed() {
        OperatorsActivity screen = open("Mobile", AppConfig.prepaidLabel);
        screen.numberInput.setText("9812345678");
        screen.amountInput.setText("4000");
        // The amount is above the balance; the backend's failure shows as an error alert, and
        // nothing is charged or recorded.
        screen.findViewById(R.id.recharge).performClick();
        SweetAlertDialog failed = alert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlertType());
        assertEquals("FAILED", failed.getTitleText());
        assertEquals("Insufficient balance", failed.getContentText());
        assertEquals(balance, StubBackend.balanceOf(USER), 0.001);
        assertEquals(txns, StubBackend.transactionsOf(USER));
    }

    @Test
    public void anEmptyNumberIsRefusedBeforeAnyRequest() {
        OperatorsActivity screen = open("Mobile", AppConfig.prepaidLabel);
        screen.amountInput.setText("100");
        screen.findViewById(R.id.recharge).performClick();
        // The number field shows err_msg_number and no dialog opens, so the check runs before any
        // request.
        assertEquals(context.getString(R.string.err_msg_number), screen.numberInput.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(txns, StubBackend.transactionsOf(USER));
    }

    @Test
    public void aKnownNumberSelectsItsOperator() {
        OperatorsActivity screen = open("Mobile", AppConfig.prepaidLabel);
        // Typing the number alone is enough to switch the spinner; no button is pressed.
        screen.numberInput.setText("9800000022");
        waitFor(() -> screen.operatorSpinner.getSelectedItem().equals("Jio"));
    }

    @Test
    public void aDthConnectionIsPaidAtTheChosenPlansPrice() {
        OperatorsActivity screen = open("DTH Connection", AppConfig.dthConnectionLabel);
        screen.findViewById(R.id.plans).performClick();
        // The plans come up as an AlertDialog, and clicking item 1 puts that plan's price into the
        // amount field.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2499.00", screen.amountInput.getText().toString());
        screen.numberInput.setText("9812345678");
        screen.findViewById(R.id.recharge).performClick();
        assertPaid(2499, screen);
    }

    @Test
    public void theDynamicPageRechargesTheOperatorItIsOpenedWith() {
        Intent intent = new Intent(context, DyanmicActivity.class);
        intent.putExtra(AppConfig.keyOperatorType, AppConfig.walletsLabel);
        intent.putExtra(AppConfig.keyDynamicId, "999");
        intent.putExtra(AppConfig.keyDynamicUrl, AppConfig.payOneWebsiteUrl + "/" + AppConfig.dynamicPageSlug + AppConfig.pngExtension);
        intent.putExtra(AppConfig.keyDynamicTitle, AppConfig.dynamicPageSlug);
        intent.putExtra(AppConfig.keyTitle, AppConfig.dynamicPageSlug);
        // DyanmicActivity gets the extras a dynamic page carries and is used through its
        // OperatorsActivity fields.
        OperatorsActivity screen = Robolectric.buildActivity(DyanmicActivity.class, intent).setup().get();
        // The spinner starts on the operator the page was opened for, named by its slug.
        assertEquals(AppConfig.dynamicPageSlug, screen.operatorSpinner.getSelectedItem());
        screen.numberInput.setText("9812345678");
        screen.amountInput.setText("150");
        screen.findViewById(R.id.recharge).performClick();
        assertPaid(150, screen);
    }

    @Test
    public void cashbackShowsTheOfferAndThisWeeksWinners() {
        CashBackActivity screen = Robolectric.buildActivity(CashBackActivity.class).setup().get();
        ListView winners = screen.findViewById(R.id.winners);
        // Both the winners adapter and the offer title come from requests, so both are awaited.
        waitFor(() -> winners.getAdapter() != null && !screen.offerTitle.getText().toString().isEmpty());
        assertEquals("Festive cashback", screen.offerTitle.getText().toString());
        // Each winner row is numbered and gives the cashback won and the recharge total, both in
        // rupees.
        assertEquals("1. Priya Nair won \u20b9 5.49 on recharges of \u20b9 549.00", winners.getAdapter().getItem(0));
    }
}
