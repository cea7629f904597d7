/*
 * Tests the reports menu screen. Each test logs a stub user in through ReportsCase, opens the
 * screen with the start date set a week back, taps menu entries, and reads either the summary text
 * or the rows of the report list. The same ListView serves every entry, so each tap replaces what
 * the one before it listed.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportServicesActivityTest extends ReportsCase {
    private ReportServicesActivity screen;

    private void open(String user) throws Exception {
        login(user);
        // The first date field is set to seven days ago so that the range covers the stub's recent
        // entries.
        screen = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.inputDate1)).setText(daysAgo(7));
    }

    /** Taps a menu entry and returns the rows listed once the reply is shown. */
    private ListView tap(int id) {
        ListView list = screen.findViewById(R.id.report_list);
        screen.findViewById(id).performClick();
        // The progress dialog closing marks the reply as handled, so the rows can be read.
        waitFor(() -> !screen.progressDialog.isShowing());
        return list;
    }

    private String row(ListView list, int i) {
        return list.getAdapter().getItem(i).toString();
    }

    @Test
    public void todaysReportCountsTodaysRecharges() throws Exception {
        // The recharge is made on the backend before the screen opens, so today's report must
        // already include it.
        recharge("retailer1", "9800000044", 50);
        open("retailer1");
        tap(R.id.todays_report);
        TextView summary = screen.findViewById(R.id.report_summary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        String text = summary.getText().toString();
        assertTrue(text, text.startsWith("retailer1 ( Retailer )"));
        assertTrue(text, text.contains("Opening Balance : ₹ 3712.00"));
        assertTrue(text, text.contains("Total Recharge : ₹ 50.00"));
        // The closing balance is the opening balance less the recharge: 3712.00 - 50.00 = 3662.00.
        assertTrue(text, text.contains("Closing Balance : ₹ 3662.00"));
    }

    @Test
    public void eachStatementListsItsLines() throws Exception {
        open("dealer1");
        ListView list = tap(R.id.account_fills);
        assertEquals("Account Fills", ((TextView) screen.findViewById(R.id.report_title)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        // Each row gives the description, then credit and debit, then the running balance, one per
        // line.
        assertTrue(row(list, 0).startsWith("Fund transfer to retailer2\nCredit : ₹ 0.00   Debit : ₹ 949.00\nBalance : ₹ 31051.00"));

        list = tap(R.id.fund_transfer);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1).startsWith("Fund transfer to retailer1"));

        list = tap(R.id.fund_received);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("Fund received from mdealer1\nCredit : ₹ 40000.00"));

        list = tap(R.id.transaction_report);
        // This dealer has no transactions, so the empty view shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void dmrStatementsAndReportsAreKeptApart() throws Exception {
        open("retailer1");
        ListView list = tap(R.id.account_fills_dmr);
        // With no DMR fills the adapter stays null rather than empty, and the empty view shows.
        assertEquals(null, list.getAdapter());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());

        // The DMR transaction report fills the same list object taken from the first tap.
        tap(R.id.transaction_report_dmr);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("RBL Money Transfer 9333333333\n₹ 2000.00   FAILED"));

        tap(R.id.todays_report_dmr);
        assertTrue(((TextView) screen.findViewById(R.id.report_summary)).getText().toString().contains("Closing Balance : ₹ 0.00"));
    }
}
