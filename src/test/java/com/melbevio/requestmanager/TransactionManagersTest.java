/*
 * Drives each request manager against the backend that BackendCase provides. For each one it
 * checks two things: the pair of strings that reaches the listener through send, and what the
 * manager left in AppDataHolder's static lists. A tag such as "LAST", "ELSE" or "ERROR" comes
 * first in that pair, and a message second. Parameters start from tokenOf and, for list requests,
 * from downlineParams. Because AppDataHolder is static and shared, every assertion reads the state
 * written by the request made just before it in the same test.
 */
package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melbevio.config.AppConfig;
import com.melbevio.model.BalanceSummary;
import com.melbevio.model.BillRecord;
import com.melbevio.model.ComplainDetail;
import com.melbevio.model.ComplainRecord;
import com.melbevio.model.ServiceCategory;
import com.melbevio.model.ServiceDetail;
import com.melbevio.model.ServiceItem;
import com.melbevio.model.TimeSlot;
import com.melbevio.model.TransactionDetail;
import com.melbevio.model.TransactionRecord;
import com.melbevio.model.UserProfile;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransactionManagersTest extends BackendCase {
    /**
     * Base parameters every request here carries: the token StubBackend holds for the given user
     * and the JSON response format. A new map is built on each call, so a test can add or
     * overwrite entries without touching another test's parameters.
     */
    private Map<String, String> tokenOf(String user) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        return params;
    }

    /**
     * Extends tokenOf's map with the list filters: the default offset and page size, a date range
     * and status "0". Tests narrow or break a request by putting over these entries, for example
     * status "SUCCESS" or an unknown token.
     */
    private Map<String, String> downlineParams(String user) {
        Map<String, String> params = tokenOf(user);
        params.put(AppConfig.keyOffset, AppConfig.defaultPageNumber);
        params.put(AppConfig.keyRows, AppConfig.defaultPageSize);
        DateTimeFormatter display = DateTimeFormatter.ofPattern(AppConfig.displayDateFormat);
        // The range is computed from today's date on every call and runs from seven days back to
        // today. Both ends use AppConfig.displayDateFormat, not ISO form.
        params.put(AppConfig.keyDate1, LocalDate.now().minusDays(7).format(display));
        params.put(AppConfig.keyDate2, LocalDate.now().format(display));
        params.put(AppConfig.statusParam, "0");
        return params;
    }

    @Test
    public void lastTenTransactionsLandInTheHolderNewestFirst() {
        // The list is replaced by six records, newest first. The getters are checked against what
        // they currently carry: getTxnId holds the provider "Jio", getTxnDate a mobile number,
        // getTxnType the amount and getAmount the status. The transaction id itself is in the
        // tranId field.
        String[] r = send(l -> ProviderListRequest.getInstance(context).sendRequest(l, AppConfig.getLastTenTxnsUrl, tokenOf("retailer1")));
        assertArrayEquals(new String[]{"LAST", "Load"}, r);
        assertEquals(6, AppDataHolder.transactions.size());
        TransactionRecord first = AppDataHolder.transactions.get(0);
        assertEquals("Jio", first.getTxnId());
        assertEquals("9800000022", first.getTxnDate());
        assertEquals("239.00", first.getTxnType());
        assertEquals("PENDING", first.getAmount());
        assertEquals("T1004", first.tranId);
    }

    @Test
    public void transactionListHoldsTheFilteredTransactions() {
        Map<String, String> params = downlineParams("retailer1");
        // Overriding status to "SUCCESS" is what brings the list down to three entries, so the
        // count depends on this filter and not only on the user.
        params.put(AppConfig.statusParam, "SUCCESS");
        String[] r = send(l -> TransactionListRequest.getInstance(context).sendRequest(l, AppConfig.transactionsUrl, params));
        assertArrayEquals(new String[]{"TRANS", "Transaction Load"}, r);
        assertEquals(3, AppDataHolder.transactionList.size());
        TransactionDetail first = AppDataHolder.transactionList.get(0);
        assertEquals("T1002", first.tranId);
        assertEquals("Tata Play", first.providerName);
        assertEquals("3012345678", first.mn);
        assertEquals("350.00", first.amt);
        assertEquals("TP5520042", first.opTranId);
    }

    @Test
    public void downlineTransactionsCoverEveryUserBelowTheCaller() {
        // Sent with dealer1's token, the reply covers every user below dealer1: seven profiles,
        // with retailer1 at index 0 and retailer2 at index 2.
        String[] r = send(l -> TransactionListManager.getInstance(context).serverRequest(l, AppConfig.downlineTransactionsUrl, downlineParams("dealer1")));
        assertArrayEquals(new String[]{"DOWN", "Load"}, r);
        assertEquals(7, AppDataHolder.userProfiles.size());
        UserProfile first = AppDataHolder.userProfiles.get(0);
        assertEquals("retailer1", first.getUsername());
        assertEquals("T1004", first.getTxnId());
        assertEquals("Jio", first.getProvider());
        assertEquals("239.00", first.getAmountCharged());
        assertEquals("PENDING", first.getStatus());
        assertEquals("retailer2", AppDataHolder.userProfiles.get(2).getUsername());
    }

    @Test
    public void dmrHistoryLandsInComplainDetails() {
        // The same URL and parameters are also read by HistoryRequestManager in the next test.
        // This manager fills complainDetails and reports "History Load", while that one fills
        // complainRecords and reports "Load".
        String[] r = send(l -> HistoryListRequest.getInstance(context).sendRequest(l, AppConfig.transactionsDmrUrl, downlineParams("retailer1")));
        assertArrayEquals(new String[]{"HISTORY", "History Load"}, r);
        assertEquals(2, AppDataHolder.complainDetails.size());
        ComplainDetail first = AppDataHolder.complainDetails.get(0);
        assertEquals("RB9001", first.tranId);
        assertEquals("RBL Money Transfer", first.opName);
        assertEquals("FAILED", first.status);
        assertEquals("2000.00", first.amt);
        assertEquals("RBL", first.serviceProviderId);
        assertEquals("true", first.enableComplaint);
    }

    @Test
    public void dmrHistoryLandsInComplainRecords() {
        String[] r = send(l -> HistoryRequestManager.getInstance(context).sendRequest(l, AppConfig.transactionsDmrUrl, downlineParams("retailer1")));
        assertArrayEquals(new String[]{"HISTORY", "Load"}, r);
        assertEquals(2, AppDataHolder.complainRecords.size());
        // In ComplainRecord, getRemarks carries the transaction id, getTitle the amount,
        // getFullName the transfer description and getDescription a mobile number.
        ComplainRecord last = AppDataHolder.complainRecords.get(1);
        assertEquals("T1005", last.getRemarks());
        assertEquals("1500.00", last.getTitle());
        assertEquals("IMPS 1500.00 to Meena Kumari (30012345678)", last.getFullName());
        assertEquals("9111111111", last.getDescription());
    }

    @Test
    public void statementLinesLandInServiceDetails() {
        // Statement lines become ServiceDetail entries. After id, getTitle, getCode and
        // getDescription carry the line's three amounts in order, and getImageUrl carries the
        // narration.
        String[] r = send(l -> TransactionHistoryRequester.getInstance(context).sendRequest(l, AppConfig.myStatementNewUrl, downlineParams("retailer1")));
        assertArrayEquals(new String[]{"PAYMENT", "Load"}, r);
        assertEquals(8, AppDataHolder.serviceDetails.size());
        ServiceDetail first = AppDataHolder.serviceDetails.get(0);
        assertEquals("L13", first.id);
        assertEquals("0.00", first.getTitle());
        assertEquals("239.00", first.getCode());
        assertEquals("3712.00", first.getDescription());
        assertEquals("Recharge T1004 Jio 9800000022", first.getImageUrl());
    }

    @Test
    public void dayReportBalancesTheDaysStatement() {
        Map<String, String> params = tokenOf("dealer1");
        // Unlike downlineParams, date1 here is yesterday in ISO form from LocalDate.toString, and
        // username names the user whose report dealer1 asks for.
        params.put(AppConfig.keyDate1, LocalDate.now().minusDays(1).toString());
        params.put(AppConfig.usernameParam, "retailer1");
        String[] r = send(l -> BalanceReportManager.getInstance(context).serverRequest(l, AppConfig.todaysReportUrl, params));
        // This manager passes an empty message and puts its data in the single balanceSummary
        // object instead of a list.
        assertArrayEquals(new String[]{"RPD", ""}, r);
        BalanceSummary summary = AppDataHolder.balanceSummary;
        assertEquals("retailer1", summary.user);
        assertEquals("Retailer", summary.roleName);
        // The figures reconcile: 4301.00 opening minus 689.00 recharge gives 3612.00, and adding
        // the 100.00 refund gives 3712.00 closing, so diff is 0.00.
        assertEquals("4301.00", summary.getOpeningBalance());
        assertEquals("689.00", summary.totalRecharge);
        assertEquals("100.00", summary.addOldRefund);
        assertEquals("3712.00", summary.closingBalance);
        assertEquals("0.00", summary.diff);
    }

    @Test
    public void commissionIsGroupedByProviderType() {
        String[] r = send(l -> CommissionRequestManager.getInstance(context).sendRequest(l, AppConfig.commissionUrl, tokenOf("retailer2")));
        // The listener's message for this manager is the literal string "null".
        assertArrayEquals(new String[]{"COMM", "null"}, r);
        assertEquals(3, AppDataHolder.serviceCategories.size());
        ServiceCategory prepaid = AppDataHolder.serviceCategories.get(0);
        assertEquals("Prepaid", prepaid.getCategoryCode());
        // getEndIndex holds a category's item count, here four for Prepaid.
        assertEquals(4, prepaid.getEndIndex());
        assertEquals("Airtel", prepaid.getItems().get(0).getItemCode());
        assertEquals("3.00", prepaid.getItems().get(0).getItemName());
        // The item list runs on across categories; the reader slices it by the running counts.
        ServiceCategory play = AppDataHolder.serviceCategories.get(2);
        // start is the sum of the first two categories' counts. The third category's list
        // therefore holds all earlier items followed by its own single voucher at index start,
        // which makes its size start + 1.
        int start = prepaid.getEndIndex() + AppDataHolder.serviceCategories.get(1).getEndIndex();
        assertEquals(start + 1, play.getItems().size());
        ServiceItem voucher = play.getItems().get(start);
        assertTrue(voucher.isMandatory());
        assertEquals(2, voucher.getOptions().size());
        TimeSlot low = voucher.getOptions().get(0);
        // The voucher's first option carries 10 and 499 as its start and end hours and "2" as its
        // label.
        assertEquals(Integer.valueOf(10), low.getStartHour());
        assertEquals(Integer.valueOf(499), low.getEndHour());
        assertEquals("2", low.getSlotLabel());
    }

    @Test
    public void billOfAKnownAccountIsFetched() {
        Map<String, String> params = tokenOf("retailer1");
        // Operator "10" with account "100200300" is one the backend has a bill for. The next test
        // uses "100299999" with the same operator and gets none.
        params.put(AppConfig.opParam, "10");
        params.put(AppConfig.mobileParam, "100200300");
        String[] r = send(l -> BillListRequester.getInstance(context).sendRequest(l, AppConfig.viewBillUrl, params));
        assertArrayEquals(new String[]{"BILL", "true"}, r);
        assertEquals(1, AppDataHolder.billRecords.size());
        BillRecord bill = AppDataHolder.billRecords.get(0);
        assertEquals("1245.00", bill.billAmount);
        assertEquals("Ramesh Gupta", bill.customerName);
        assertEquals("EB-778812", bill.billNumber);
        assertEquals("false", bill.acceptPartPay);
        // The due date is checked relative to today, twelve days ahead, so the expected value
        // moves with the clock.
        assertEquals(LocalDate.now().plusDays(12).toString(), bill.dueDate);
    }

    @Test
    public void billOfAnUnknownAccountReportsFalseWithTheReason() {
        Map<String, String> params = tokenOf("retailer1");
        params.put(AppConfig.opParam, "10");
        params.put(AppConfig.mobileParam, "100299999");
        String[] r = send(l -> BillListRequester.getInstance(context).sendRequest(l, AppConfig.viewBillUrl, params));
        assertArrayEquals(new String[]{"BILL", "false"}, r);
        // Even for an unknown account the list holds one record, and its statusMessage carries the
        // reason the listener's "false" refers to.
        assertTrue(AppDataHolder.billRecords.get(0).statusMessage.startsWith("No bill due"));
    }

    @Test
    public void emptyListsFollowEachManagersRule() {
        // The list is copied into an ArrayList so that add works whatever list the holder had. A
        // blank record is then added, so the following assertion proves the manager cleared the
        // list rather than just not appending.
        AppDataHolder.transactions = new ArrayList<>(AppDataHolder.transactions);
        AppDataHolder.transactions.add(new TransactionRecord());
        // mdealer1 has no recent transactions. This manager still reports "LAST"/"Load" and leaves
        // the list empty.
        String[] last = send(l -> ProviderListRequest.getInstance(context).sendRequest(l, AppConfig.getLastTenTxnsUrl, tokenOf("mdealer1")));
        assertArrayEquals(new String[]{"LAST", "Load"}, last);
        assertTrue(AppDataHolder.transactions.isEmpty());

        AppDataHolder.serviceDetails = new ArrayList<>(AppDataHolder.serviceDetails);
        AppDataHolder.serviceDetails.add(new ServiceDetail());
        // The statement manager also clears its list on an empty answer, but it reports "ELSE"
        // with its own message instead of its usual "PAYMENT" tag.
        String[] statement = send(l -> TransactionHistoryRequester.getInstance(context).sendRequest(l, AppConfig.myStatementNewUrl, downlineParams("mdealer1")));
        assertArrayEquals(new String[]{"ELSE", "Account fills not found!"}, statement);
        assertTrue(AppDataHolder.serviceDetails.isEmpty());

        // retailer1 has nobody below it, so the downline request reports "ELSE" with the message
        // for no records.
        String[] down = send(l -> TransactionListManager.getInstance(context).serverRequest(l, AppConfig.downlineTransactionsUrl, downlineParams("retailer1")));
        assertArrayEquals(new String[]{"ELSE", "No Record Found User!"}, down);
    }

    @Test
    public void reportOfAUserOutsideTheDownlineIsAnError() {
        Map<String, String> params = tokenOf("retailer1");
        params.put(AppConfig.usernameParam, "retailer2");
        // retailer1 asks for retailer2, who is not below retailer1, and the manager reports
        // "ERROR" with a fixed generic message.
        String[] r = send(l -> BalanceReportManager.getInstance(context).serverRequest(l, AppConfig.todaysReportUrl, params));
        assertArrayEquals(new String[]{"ERROR", "Something wrong happening!!"}, r);
    }

    @Test
    public void httpErrorsBecomeErrorMessages() {
        // A token StubBackend does not know makes the request fail. Each manager maps the HTTP
        // failure to "ERROR" with its own message: TransactionListRequest uses messageServerError.
        Map<String, String> badToken = downlineParams("retailer1");
        badToken.put(AppConfig.keyApiToken, "no-such-token");
        String[] unauthorized = send(l -> TransactionListRequest.getInstance(context).sendRequest(l, AppConfig.transactionsUrl, badToken));
        assertArrayEquals(new String[]{"ERROR", AppConfig.messageServerError}, unauthorized);

        // A path with no handler under wsMobileV5Url gives HistoryListRequest's messageNotFound.
        String[] missing = send(l -> HistoryListRequest.getInstance(context).sendRequest(l, AppConfig.wsMobileV5Url + "/nosuchlist", tokenOf("retailer1")));
        assertArrayEquals(new String[]{"ERROR", AppConfig.messageNotFound}, missing);

        // ProviderListRequest reports the connection text for this failure too. Its pair is kept
        // in anyError and reused below.
        String[] anyError = send(l -> ProviderListRequest.getInstance(context).sendRequest(l, AppConfig.getLastTenTxnsUrl, badToken));
        assertArrayEquals(new String[]{"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."}, anyError);

        // No answer at all (a closed port) reaches the listener as the same error.
        String closed = "http://127.0.0.1:1/list";
        // Nothing listens on port 1 of the loopback address, so the connection is refused before
        // any HTTP status exists. Each of these three managers still reports the same pair as
        // anyError.
        assertArrayEquals(anyError, send(l -> BillListRequester.getInstance(context).sendRequest(l, closed, tokenOf("retailer1"))));
        assertArrayEquals(anyError, send(l -> CommissionRequestManager.getInstance(context).sendRequest(l, closed, tokenOf("retailer1"))));
        assertArrayEquals(anyError, send(l -> HistoryListRequest.getInstance(context).sendRequest(l, closed, tokenOf("retailer1"))));
    }
}
