/*
 * Runs the iPay money-transfer screen for one remitter: a search lists their single beneficiary
 * and remaining limit, a transfer without a chosen beneficiary is refused, a 1500 transfer
 * succeeds, and a later amount above what remains of the limit is refused without touching the
 * balance.
 */
package com.melbevio.ipaydmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.ipaydmr.activity.MoneyIPayActivity;
import com.melbevio.spdmr.DmrCase;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyIPayActivityTest extends DmrCase {
    @Test
    public void paysABeneficiaryOfTheRemitterWithinTheLimit() {
        login("retailer2");
        MoneyIPayActivity screen = start(MoneyIPayActivity.class);
        type(screen, R.id.ipay_mobile, "9555555555");
        screen.findViewById(R.id.ipay_search).performClick();
        RadioGroup beneficiaries = screen.findViewById(R.id.ipay_beneficiaries);
        // The search reply arrives asynchronously; the remitter line is asserted only after the
        // beneficiary row exists.
        waitFor(() -> beneficiaries.getChildCount() == 1);
        assertEquals("Harish Kumar: limit remaining 25000.00", ((TextView) screen.findViewById(R.id.ipay_remitter)).getText().toString());

        // With no radio button checked, the transfer only warns and nothing is sent.
        SweetAlertDialog unchosen = clickForAlert(screen.findViewById(R.id.ipay_transfer), SweetAlertDialog.WARNING_TYPE);
        assertEquals(screen.getString(R.string.select_benefnick), unchosen.getContentText());
        ((RadioButton) beneficiaries.getChildAt(0)).setChecked(true);
        type(screen, R.id.ipay_amount, "1500");
        SweetAlertDialog paid = clickForAlert(screen.findViewById(R.id.ipay_transfer), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(paid.getContentText(), paid.getContentText().startsWith("IMPS transfer of 1500.00 to Kavita Singh done. Transaction ID D"));
        // The DMR wallet, not the main balance, is debited. The screen's balance line shows the
        // same 8500.
        assertEquals(8500, StubBackend.dmrBalanceOf("retailer2"), 0.001);
        assertEquals("Balance : ₹ 8500.00", ((TextView) screen.findViewById(R.id.ipay_balance)).getText().toString());

        type(screen, R.id.ipay_amount, "24000");
        SweetAlertDialog refused = clickForAlert(screen.findViewById(R.id.ipay_transfer), SweetAlertDialog.WARNING_TYPE);
        // The remaining limit is now 25000 minus 1500, which is 23500, so 24000 is refused. The
        // unchanged 8500 confirms nothing was debited.
        assertEquals("Amount exceeds the customer's remaining monthly limit of 23500.00", refused.getContentText());
        assertEquals(8500, StubBackend.dmrBalanceOf("retailer2"), 0.001);
    }
}
