/*
 * Drives the two settlement screens through their account list and add form, using DmrCase's login
 * and bound location service. list waits until the RecyclerView's adapter reports the expected row
 * count, and form opens the add dialog through the add button and fills it. A test then submits,
 * reads the SweetAlertDialog that clickForAlert returns, calls the screen's reload callback and
 * waits for the extra row. AppDataHolder's settlementItems and bankModels are read to check what
 * the screens loaded.
 */
package com.melbevio.settlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.R;
import com.melbevio.ekosettlement.act.EkoSettlementActivity;
import com.melbevio.settlement.act.SettlementActivity;
import com.melbevio.spdmr.DmrCase;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SettlementScreensTest extends DmrCase {

    /**
     * The adapter is null or holds stale rows until the list request answers, so this waits for
     * the exact count: one before an add, two after.
     */
    private RecyclerView list(android.app.Activity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.activity_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Opens the add form and fills it. */
    private Dialog form(android.app.Activity screen, String accountNo, String ifsc) {
        screen.findViewById(R.id.add).performClick();
        // The latest dialog is the form the click just opened, so this must run directly after
        // performClick.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.ac_no)).setText(accountNo);
        ((EditText) form.findViewById(R.id.ifsc)).setText(ifsc);
        return form;
    }

    @Test
    public void listsAndAddsAccount() {
        login("retailer1");
        SettlementActivity screen = start(SettlementActivity.class);
        list(screen, 1);
        assertEquals("3712.00", ((TextView) screen.findViewById(R.id.bal)).getText().toString());

        // The IFSC is given in lower case, and the success text still names the bank it resolves
        // to.
        Dialog form = form(screen, "123456789012", "icic0001111");
        SweetAlertDialog done = clickForAlert(form.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Account 123456789012 of ICICI Bank added for settlement", done.getContentText());
        // Null arguments are enough to make the screen request its list again, which grows to two
        // rows.
        screen.onRefreshRequested(null, null, null);
        list(screen, 2);
        assertEquals("ICICI Bank", AppDataHolder.settlementItems.get(1).bankName);
    }

    @Test
    public void emptyAccountNumberIsRefusedAndFailedAddReopensForm() {
        login("retailer1");
        SettlementActivity screen = start(SettlementActivity.class);
        list(screen, 1);
        // A single space counts as an empty account number. Only the account error shows, and the
        // form stays open.
        Dialog form = form(screen, " ", "SBIN0001111");
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(form.isShowing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.errorac_no).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.errorifsc).getVisibility());

        ((EditText) form.findViewById(R.id.ac_no)).setText("30098765432");
        // 30098765432 is already on retailer1's list, so the add is answered with a warning
        // instead of success.
        SweetAlertDialog failed = clickForAlert(form.findViewById(R.id.btn_submit), SweetAlertDialog.WARNING_TYPE);
        assertEquals("Account 30098765432 is already added", failed.getContentText());
        // Confirming the warning opens a new form dialog that keeps the typed account number.
        failed.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != form && again.isShowing());
        assertEquals("30098765432", ((EditText) again.findViewById(R.id.ac_no)).getText().toString());
    }

    @Test
    public void ekoAccountIsAddedWithTheBankPicker() {
        login("retailer1");
        EkoSettlementActivity screen = start(EkoSettlementActivity.class);
        list(screen, 1);
        // The bank list loads by its own request, so the test waits for all four banks before
        // using the picker.
        waitFor(() -> AppDataHolder.bankModels.size() == 4);
        Dialog form = form(screen, "50100011122233", "HDFC0001234");

        // With no bank chosen the submit does nothing visible, and the form stays open.
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue("no bank chosen: the form stays", form.isShowing());

        form.findViewById(R.id.search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_field)).setText("hdfc");
        ListView banks = picker.findViewById(R.id.banklist);
        assertEquals(1, banks.getAdapter().getCount());
        banks.performItemClick(null, 0, 0);
        assertEquals("HDFC Bank", ((EditText) form.findViewById(R.id.input_bank)).getText().toString());
        assertEquals("IFSC starts with HDFC", ((TextView) picker.findViewById(R.id.ifsc_select)).getText().toString());
        picker.dismiss();

        SweetAlertDialog done = clickForAlert(form.findViewById(R.id.btn_submit), SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Account 50100011122233 of HDFC Bank added for settlement", done.getContentText());
        screen.onReload(null, null, null);
        list(screen, 2);
    }

    /** Leaving either screen and coming back keeps its location service bound until the screen goes. */
    @Test
    public void locationServiceStaysBoundWhileTheScreenIsLeft() {
        login("retailer1");
        // Each screen runs a full leave-and-return cycle and must then hold exactly one bound
        // connection. The first screen is destroyed before the second is built, so the second's
        // count of one expects the first to have released its binding.
        for (Class<? extends Activity> type : List.of(SettlementActivity.class, EkoSettlementActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            screen.pause().stop().restart().start().resume();
            assertEquals(type.getName(), 1, shadowOf((Application) context).getBoundServiceConnections().size());
            screen.pause().stop().destroy();
        }
    }
}
