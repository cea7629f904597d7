/*
 * Robolectric tests of fund requests: a retailer raises and deletes its own requests, and a dealer
 * accepts or rejects a downline request. Balances are read from StubBackend, where dealer1 starts
 * at 31051 and retailer1 at 3712. Rows come back from the list adapters as JSONObject items, and
 * the newest request is at position 0.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.stubs.StubBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class FundRequestTest extends DealerCase {

    /**
     * Builds a fresh row view from the adapter rather than reading an on-screen child, so a row
     * exists even if it was not laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String status(ListView list, int position) {
        return ((JSONObject) list.getAdapter().getItem(position)).optString("status");
    }

    @Test
    public void raisesAFundRequestSeesItAndDeletesIt() {
        loginAs("retailer1");
        PaymentRequestActivity screen = open(PaymentRequestActivity.class, null);
        Spinner modes = screen.findViewById(R.id.spinner_mode);
        Spinner banks = screen.findViewById(R.id.spinner_bank);
        ListView mine = screen.findViewById(R.id.request_list);
        // The screen is ready once both spinners are filled and retailer1's one existing request
        // is listed.
        waitFor(() -> modes.getAdapter() != null && banks.getAdapter() != null && mine.getCount() == 1);
        // Mode index 2 is the one stored as IMPS.
        modes.setSelection(2);
        type(screen, R.id.input_amount, "500");
        type(screen, R.id.input_info, "UTR 7788");
        SweetAlertDialog alert = clickForAlert(screen.findViewById(R.id.btn_request), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(alert.getContentText().contains("500.00 sent to dealer1"));
        waitFor(() -> mine.getCount() == 2);
        JSONObject newest = (JSONObject) mine.getAdapter().getItem(0);
        assertEquals("IMPS", newest.optString("paymentmode"));
        assertEquals("PENDING", newest.optString("status"));

        // After the delete, only the pre-existing request with prid 1 is left.
        clickForAlert(row(mine, 0).findViewById(R.id.btn_delete), SweetAlertDialog.NORMAL_TYPE);
        waitFor(() -> mine.getCount() == 1);
        assertEquals("1", ((JSONObject) mine.getAdapter().getItem(0)).optString("prid"));
    }

    @Test
    public void acceptingADownlineRequestMovesTheBalance() {
        loginAs("dealer1");
        UserPaymentRequestActivity screen = open(UserPaymentRequestActivity.class, null);
        ListView requests = screen.findViewById(R.id.request_list);
        waitFor(() -> requests.getCount() == 1);
        // Delete is offered only on the user's own requests, never on downline ones.
        assertEquals(View.GONE, row(requests, 0).findViewById(R.id.btn_delete).getVisibility());
        clickForAlert(row(requests, 0).findViewById(R.id.btn_accept), SweetAlertDialog.NORMAL_TYPE);
        waitFor(() -> status(requests, 0).equals("ACCEPTED"));
        // Accepting moves 1000: dealer1 goes from 31051 to 30051 and retailer1 from 3712 to 4712.
        assertEquals(30051.0, StubBackend.balanceOf("dealer1"), 0.001);
        assertEquals(4712.0, StubBackend.balanceOf("retailer1"), 0.001);
        // Once a request is accepted, its row no longer offers accept.
        assertEquals(View.GONE, row(requests, 0).findViewById(R.id.btn_accept).getVisibility());
    }

    @Test
    public void rejectingADownlineRequestLeavesTheBalances() {
        loginAs("dealer1");
        UserPaymentRequestActivity screen = open(UserPaymentRequestActivity.class, null);
        ListView requests = screen.findViewById(R.id.request_list);
        waitFor(() -> requests.getCount() == 1);
        clickForAlert(row(requests, 0).findViewById(R.id.btn_reject), SweetAlertDialog.SUCCESS_TYPE);
        waitFor(() -> status(requests, 0).equals("REJECTED"));
        assertEquals("REJECTED", ((TextView) row(requests, 0).findViewById(R.id.req_status)).getText().toString());
        // Rejecting leaves both balances at their starting values.
        assertEquals(31051.0, StubBackend.balanceOf("dealer1"), 0.001);
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void aMissingAmountIsRefusedBeforeAnythingIsSent() {
        loginAs("retailer1");
        PaymentRequestActivity request = open(PaymentRequestActivity.class, null);
        request.findViewById(R.id.btn_request).performClick();
        // With no amount, the request is stopped by a field error before anything is sent.
        assertNotNull(request.amount.getError());

        // Logging in as dealer1 in the same test overwrites retailer1's session, so the credit
        // screen opens as the dealer.
        loginAs("dealer1");
        CreditAndDebitActivity credit = open(CreditAndDebitActivity.class, null);
        type(credit, R.id.input_username, "retailer1");
        credit.findViewById(R.id.btn_submit).performClick();
        assertNotNull(credit.amount.getError());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
