/*
 * Drives the Eko money-transfer screen against the stub backend, from an unknown customer through
 * to a transfer: a retailer searches a mobile number, registers the customer with the OTP the stub
 * last issued, adds a recipient and sends 500. Every action replies asynchronously, so each step
 * waits for the view it changes before the next step acts on it.
 */
package com.melbevio.ekodmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.ekodmr.eko.MoneyActivity;
import com.melbevio.spdmr.DmrCase;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class EkoMoneyActivityTest extends DmrCase {
    /**
     * Reads a TextView's current text on every call, so it can be polled inside waitFor lambdas as
     * well as asserted directly.
     */
    private static String text(MoneyActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newCustomerRegistersWithOtpAddsRecipientAndTransfers() {
        login("retailer1");
        MoneyActivity screen = start(MoneyActivity.class);
        Spinner banks = screen.findViewById(R.id.rec_bank);
        // The bank list loads in the background; selecting index 2 later only works once all four
        // entries are in the adapter.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);

        type(screen, R.id.eko_mobile, "9876543210");
        screen.findViewById(R.id.eko_search).performClick();
        waitFor(() -> screen.findViewById(R.id.eko_register_box).getVisibility() == View.VISIBLE);
        assertEquals("Customer 9876543210 not found, please register", text(screen, R.id.eko_customer));

        type(screen, R.id.eko_name, "Asha Rao");
        SweetAlertDialog sent = clickForAlert(screen.findViewById(R.id.eko_register), SweetAlertDialog.NORMAL_TYPE);
        // The mobile number 9876543210 is masked down to its last four digits, 3210.
        assertEquals("OTP sent to XXXXXX3210", sent.getContentText());
        // The stub remembers the code it just sent, so the test can type it back without reading
        // any message.
        type(screen, R.id.eko_otp, StubBackend.lastOtp());
        screen.findViewById(R.id.eko_verify).performClick();
        waitFor(() -> text(screen, R.id.eko_customer).startsWith("Asha Rao"));
        // A newly verified customer starts with nothing consumed, so the whole 25000 IMPS limit
        // remains.
        assertEquals("Asha Rao  9876543210\nIMPS: Consumed ₹ 0.00  Remaining ₹ 25000.00", text(screen, R.id.eko_customer));

        type(screen, R.id.rec_name, "Mohan Das");
        type(screen, R.id.rec_acno, "123456789012");
        type(screen, R.id.rec_ifsc, "ICIC0004321");
        banks.setSelection(2);
        SweetAlertDialog added = clickForAlert(screen.findViewById(R.id.rec_add), SweetAlertDialog.NORMAL_TYPE);
        assertEquals("Recipient Mohan Das added", added.getContentText());
        RadioGroup recipients = screen.findViewById(R.id.eko_recipients);
        // The recipient list rebuilds after the add, so the new radio button is present only once
        // the reply has been applied.
        waitFor(() -> recipients.getChildCount() == 1);

        ((RadioButton) recipients.getChildAt(0)).setChecked(true);
        type(screen, R.id.eko_amount, "500");
        SweetAlertDialog paid = clickForAlert(screen.findViewById(R.id.eko_transfer), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(paid.getContentText(), paid.getContentText().startsWith("Transferred 500.00 to Mohan Das, TID T"));
        assertEquals(3212, StubBackend.balanceOf("retailer1"), 0.001);
        waitFor(() -> text(screen, R.id.eko_history).contains("500.00  SUCCESS\nICICI Bank 123456789012"));
        // The customer line refreshes separately from the transfer reply: 25000 less the 500 just
        // sent leaves 24500.
        waitFor(() -> text(screen, R.id.eko_customer).endsWith("Consumed ₹ 500.00  Remaining ₹ 24500.00"));
    }
}
