/*
 * Tests the money-transfer screens for retailer2. A customer look-up on ClareMoneyActivity opens
 * MoneyIconTextTabsActivity for a registered customer. From there the tests manage beneficiaries
 * and send IMPS, NEFT and repeat transfers through SPTransferActivity and SPReTransferActivity.
 * Actions that move money or delete data ask a NORMAL_TYPE question first, which confirmed
 * answers. The money-transfer wallet starts at 10000, and each expected balance follows from the
 * step before. The last test checks the location service binding across a restart.
 */
package com.melbevio.clare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.melbevio.R;
import com.melbevio.clare.clareactivity.ClareMoneyActivity;
import com.melbevio.clare.clareactivity.MoneyIconTextTabsActivity;
import com.melbevio.spdmr.DmrCase;
import com.melbevio.spdmr.sptransfer.SPReTransferActivity;
import com.melbevio.spdmr.sptransfer.SPTransferActivity;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ClareMoneyTest extends DmrCase {
    private ClareMoneyActivity clare;

    /**
     * Leaves the activity in clare with the number typed but not yet submitted.
     */
    private void lookUp(String number) {
        login("retailer2");
        clare = start(ClareMoneyActivity.class);
        type(clare, R.id.customer_no, number);
    }

    /** Looks the customer up and opens the beneficiary screen the look-up starts. */
    private MoneyIconTextTabsActivity tabs() {
        lookUp("9444444444");
        clare.findViewById(R.id.validate).performClick();
        // The look-up answers asynchronously, so the test peeks without consuming until an intent
        // appears, then takes it.
        waitFor(() -> shadowOf(clare).peekNextStartedActivity() != null);
        Intent next = shadowOf(clare).getNextStartedActivity();
        assertEquals(MoneyIconTextTabsActivity.class.getName(), next.getComponent().getClassName());
        // Starts the beneficiary screen from that intent so it receives the customer the look-up
        // chose.
        return start(MoneyIconTextTabsActivity.class, next);
    }

    /**
     * Beneficiaries and history are radio buttons in a group, so a row is chosen by checking its
     * button.
     */
    private static void choose(RadioGroup group, int row) {
        ((RadioButton) group.getChildAt(row)).setChecked(true);
    }

    /** Clicks, confirms the question asked and returns the answer. */
    private static SweetAlertDialog confirmed(android.view.View view, int type) {
        // The click must raise a question alert. Its confirm button must then produce an alert of
        // the given type, which is returned.
        SweetAlertDialog question = clickForAlert(view, SweetAlertDialog.NORMAL_TYPE);
        return clickForAlert(question.getButton(SweetAlertDialog.BUTTON_CONFIRM), type);
    }

    @Test
    public void shortOrUnknownCustomerNumberIsRefused() {
        lookUp("98765");
        // Waits until the wallet balance of ₹ 10000.0 has loaded before validating.
        waitFor(() -> ((TextView) clare.findViewById(R.id.dmr)).getText().toString().equals("₹ 10000.0"));
        clare.findViewById(R.id.validate).performClick();
        TextInputLayout layout = clare.findViewById(R.id.input_layout_customernumber);
        // A five-digit number fails the local check: the input layout shows an error and no screen
        // starts.
        assertEquals(clare.getString(R.string.err_msg_cust_numberp), layout.getError().toString());
        assertNull(shadowOf(clare).getNextStartedActivity());

        type(clare, R.id.customer_no, "9000000009");
        // A ten-digit number the stub does not know reaches the server and is refused with a
        // warning.
        SweetAlertDialog refused = clickForAlert(clare.findViewById(R.id.validate), SweetAlertDialog.WARNING_TYPE);
        assertEquals("Customer 9000000009 is not registered for money transfer", refused.getContentText());
    }

    @Test
    public void beneficiaryIsAddedValidatedAndDeleted() {
        MoneyIconTextTabsActivity tabs = tabs();
        RadioGroup list = tabs.findViewById(R.id.beneficiary_list);
        assertEquals(2, list.getChildCount());
        // Each row shows the name, then the account number and IFSC on a second line.
        assertEquals("Gopal Rao\n20011122233  SBIN0004567", ((RadioButton) list.getChildAt(0)).getText().toString());

        tabs.tabs.selectTab(tabs.tabs.getTabAt(1));
        type(tabs, R.id.bene_name, "Ravi Shankar");
        type(tabs, R.id.bene_acno, "123123123123");
        type(tabs, R.id.bene_ifsc, "PUNB0009999");
        SweetAlertDialog added = clickForAlert(tabs.findViewById(R.id.add_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Beneficiary Ravi Shankar added", added.getContentText());
        // The new beneficiary is appended, giving three rows.
        assertEquals(3, list.getChildCount());

        choose(list, 0);
        SweetAlertDialog valid = confirmed(tabs.findViewById(R.id.bene_validate), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Account 20011122233 is valid, holder GOPAL RAO. 5.00 charged", valid.getContentText());
        // Validating an account costs 5, so 10000 becomes 9995. The header shows the balance with
        // two decimals.
        assertEquals(9995, StubBackend.dmrBalanceOf("retailer2"), 0.001);
        assertEquals("Balance : ₹ 9995.00", ((TextView) tabs.findViewById(R.id.dmr)).getText().toString());

        // Row 2 is the beneficiary just added, so deleting it leaves two rows.
        choose(list, 2);
        SweetAlertDialog deleted = confirmed(tabs.findViewById(R.id.bene_delete), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Beneficiary Ravi Shankar deleted", deleted.getContentText());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void transfersByImpsAndNeftAndResendsATransfer() {
        // Counts the stub's transactions first, so that three new ones can be checked at the end.
        int before = StubBackend.transactionsOf("retailer2");
        MoneyIconTextTabsActivity tabs = tabs();
        choose(tabs.findViewById(R.id.beneficiary_list), 0);
        tabs.findViewById(R.id.bene_transfer).performClick();
        SPTransferActivity transfer = start(SPTransferActivity.class, shadowOf(tabs).getNextStartedActivity());
        assertEquals("A/C Number : 20011122233", ((TextView) transfer.findViewById(R.id.acno)).getText().toString());

        type(transfer, R.id.input_amt, "100");
        SweetAlertDialog imps = confirmed(transfer.findViewById(R.id.btn_transfer), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(imps.getContentText(), imps.getContentText().startsWith("IMPS transfer of 100.00 to Gopal Rao done. Transaction ID D"));
        // IMPS is the default mode, and 100 takes 10000 to 9900.
        assertEquals(9900, StubBackend.dmrBalanceOf("retailer2"), 0.001);

        // Choosing NEFT makes the next transfer NEFT. Its alert is titled pending, and 200 more
        // gives 9700.
        transfer.findViewById(R.id.neft).performClick();
        type(transfer, R.id.input_amt, "200");
        SweetAlertDialog neft = confirmed(transfer.findViewById(R.id.btn_transfer), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(transfer.getString(R.string.pending), neft.getTitleText());
        assertEquals(9700, StubBackend.dmrBalanceOf("retailer2"), 0.001);

        // the session refresh after a transfer tells the beneficiary screen, which lists the transfers again
        RadioGroup history = tabs.findViewById(R.id.history_list);
        // The history list refills by itself to two rows, with row 0 being the pending NEFT.
        waitFor(() -> history.getChildCount() == 2);
        assertTrue(((RadioButton) history.getChildAt(0)).getText().toString().contains("PENDING"));
        // Row 1 is the IMPS transfer of 100, whose amount the resend screen fills in.
        choose(history, 1);
        tabs.findViewById(R.id.history_resend).performClick();
        SPReTransferActivity resend = start(SPReTransferActivity.class, shadowOf(tabs).getNextStartedActivity());
        assertEquals("100.00", ((TextView) resend.findViewById(R.id.input_amt)).getText().toString());

        // With no beneficiary chosen in the spinner, the resend is refused with a warning.
        SweetAlertDialog unchosen = clickForAlert(resend.findViewById(R.id.btn_retransfer), SweetAlertDialog.WARNING_TYPE);
        assertEquals(resend.getString(R.string.select_benefnick), unchosen.getContentText());
        ((Spinner) resend.findViewById(R.id.select_paymentbenf)).setSelection(2);
        // Idles the main looper so the spinner's selection is delivered before the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SweetAlertDialog again = confirmed(resend.findViewById(R.id.btn_retransfer), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(again.getContentText(), again.getContentText().startsWith("IMPS Transaction ID\nD"));
        // The resend takes another 100, from 9700 to 9600, making three transfers in all.
        assertEquals(9600, StubBackend.dmrBalanceOf("retailer2"), 0.001);
        assertEquals(before + 3, StubBackend.transactionsOf("retailer2"));
        // and the re-send tells the beneficiary screen too
        waitFor(() -> history.getChildCount() == 3);
        assertEquals("Balance : ₹ 9600.00", tabs.balanceView.getText().toString());
    }

    /** Coming back to the screen the location service is still bound; with it gone, the look-up still goes. */
    @Test
    public void lookUpGoesAfterComingBackOrWithoutTheLocationService() {
        login("retailer2");
        ActivityController<ClareMoneyActivity> screen = Robolectric.buildActivity(ClareMoneyActivity.class).setup();
        clare = screen.get();
        // Takes the activity through a full stop and restart.
        screen.pause().stop().restart().start().resume();
        // The screen's service connection must still be bound after coming back.
        assertTrue(shadowOf((Application) context).getBoundServiceConnections().contains(clare.serviceConnection));
        // Calling onServiceDisconnected directly stands for the service going away; the look-up
        // must still start the next screen.
        clare.serviceConnection.onServiceDisconnected(null);
        type(clare, R.id.customer_no, "9444444444");
        clare.findViewById(R.id.validate).performClick();
        waitFor(() -> shadowOf(clare).peekNextStartedActivity() != null);
    }
}
