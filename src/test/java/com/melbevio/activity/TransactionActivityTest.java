/*
 * Checks the transaction report screen for retailer1. search opens the screen and waits for the
 * day's first list. It then fills the search text and both dates, clicks search and waits for the
 * adapter to be replaced. Finally it lays the RecyclerView out so rows can be read. The tests
 * cover a match by number, a match by date, an empty result and the complaint flow. In that flow,
 * a refusal without a reason and a success are checked before the row's complaint button is
 * expected to disappear.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionActivityTest extends ReportsCase {
    /**
     * Set by search and read by text and the tests, so every test calls search first.
     */
    private TransactionActivity screen;
    private RecyclerView list;

    /** Opens the screen (it lists today's transactions), then searches with the given fields. */
    private void search(String text, String from, String to) throws Exception {
        login("retailer1");
        screen = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        list = screen.findViewById(R.id.transaction_list);
        // The screen loads today's list on its own, so that first adapter is kept to tell it apart
        // from the search result.
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> first = list.getAdapter();
        ((EditText) screen.findViewById(R.id.input_search)).setText(text);
        ((TextView) screen.findViewById(R.id.inputDate1)).setText(from);
        ((TextView) screen.findViewById(R.id.inputDate2)).setText(to);
        screen.findViewById(R.id.btn_search).performClick();
        // A finished search installs a new adapter instead of updating the first one, which is how
        // the wait knows results have arrived.
        waitFor(() -> list.getAdapter() != first);
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // a fixed 1000 by 4000. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    private String text(int position, int id) {
        // Throws NullPointerException for a position outside the laid-out rows.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchesByNumber() throws Exception {
        // A number searched over the last seven days gives the single matching prepaid recharge.
        search("9800000011", daysAgo(7), daysAgo(0));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Airtel ( Prepaid )", text(0, R.id.list_provider));
        assertEquals("T1001 ( Txn. ID )", text(0, R.id.list_transid));
    }

    @Test
    public void searchesByDate() throws Exception {
        // Yesterday as both bounds returns three transactions, the first being the pending T1004.
        search("", daysAgo(1), daysAgo(1));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("T1004 ( Txn. ID )", text(0, R.id.list_transid));
        assertEquals("PENDING", text(0, R.id.list_status));
    }

    @Test
    public void showsAnEmptyResult() throws Exception {
        search("5555555555", daysAgo(7), daysAgo(0));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void filesAComplaintOnce() throws Exception {
        search("T1001", daysAgo(7), daysAgo(0));
        View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complaint);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no reason typed shows a toast asking for one.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.err_complaint_reason), ShadowToast.getTextOfLatestToast());

        button.performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.input_reason)).setText("Recharge not received");
        // Filing the complaint reloads the list, so the adapter swap marks completion.
        RecyclerView.Adapter<?> before = list.getAdapter();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != before);
        // Several dialogs have been shown by now, so the last SweetAlertDialog among them is taken
        // as the result.
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SweetAlertDialog).reduce((a, b) -> b).get();
        assertEquals(screen.getString(R.string.success), done.getTitleText());
        assertTrue(done.getContentText().contains("T1001"));
        // The refreshed list no longer offers a complaint on it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The same row, read after the new layout, no longer shows the complaint button.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_complaint).getVisibility());
    }
}
