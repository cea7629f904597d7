/*
 * Calls each Eko request manager directly against the stub backend. It checks the tag and value
 * its listener reports, plus what the manager writes to AppDataHolder or its static appSession.
 * params builds the form with a user's token, and customer, register and recipients wrap calls
 * shared by several tests. Success tags differ per manager (00, OTP, 0, EKO, TD), while refusals
 * pass the server's own status and message through.
 */
package com.melbevio.ekodmr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melbevio.config.AppConfig;
import com.melbevio.ekodmr.ekomodel.EkoLimit;
import com.melbevio.ekodmr.ekomodel.EkoTransaction;
import com.melbevio.ekodmr.ekorequestmanager.EkoLimitRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoMessageRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoOtpRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoOtpVerifyRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoRemarkRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoStatusRequestManager;
import com.melbevio.ekodmr.ekorequestmanager.EkoTransactionRequestManager;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EkoManagersTest extends BackendCase {
    /**
     * A customer the stub knows, with two recipients; recipient 501 is Meena Kumari.
     */
    private static final String RAVI = "9111111111";

    /**
     * Key-value pairs follow the token. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private Map<String, String> params(String user, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    private String[] customer(String mobile) {
        // Goes through EkoLimitRequestManager, whose reply also fills the limits and session
        // fields.
        return send(l -> EkoLimitRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoGetCustomersUrl,
                params("retailer1", AppConfig.custIdKey, mobile)));
    }

    private String[] register(String mobile, String name) {
        return send(l -> EkoOtpRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoCreateCustomerUrl,
                params("retailer1", AppConfig.custIdKey, mobile, AppConfig.keyName, name)));
    }

    @Test
    public void limitStoresLimitsAndCustomer() {
        assertArrayEquals(new String[]{"00", "Customer found"}, customer(RAVI));
        // The limits list holds one IMPS entry with 1500 used and 23500 remaining. The customer's
        // id, name and remaining balance go into the manager's static appSession.
        EkoLimit limit = AppDataHolder.ekoLimits.get(0);
        assertEquals(1, AppDataHolder.ekoLimits.size());
        assertEquals("IMPS", limit.name);
        assertEquals("1500.00", limit.used);
        assertEquals("23500.00", limit.remaining);
        assertEquals(RAVI, EkoLimitRequestManager.appSession.get("customerid"));
        assertEquals("Ravi Kumar", EkoLimitRequestManager.appSession.get("customername"));
        assertEquals("23500.00", EkoLimitRequestManager.appSession.get("customerbalance"));
    }

    @Test
    public void otpRegistersCustomerAwaitingVerification() {
        // Registering a new number reports OTP with a masked number. The look-up then reports 01
        // and the name instead of 00.
        assertArrayEquals(new String[]{"OTP", "OTP sent to XXXXXX3210"}, register("9876543210", "Asha Rao"));
        assertArrayEquals(new String[]{"01", "Asha Rao"}, customer("9876543210"));
    }

    @Test
    public void otpVerifyVerifiesCustomer() {
        register("9876543210", "Asha Rao");
        // Sends the OTP the stub last issued. After that the look-up reports 00.
        String[] result = send(l -> EkoOtpVerifyRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoVerificationUrl,
                params("retailer1", AppConfig.custIdKey, "9876543210", AppConfig.keyOtp, StubBackend.lastOtp())));
        assertArrayEquals(new String[]{"OTP", "Customer Asha Rao verified"}, result);
        assertEquals("00", customer("9876543210")[0]);
    }

    @Test
    public void messageMapsDeleteToZeroAndAddToDoubleZero() {
        // A delete through EkoMessageRequestManager reports 0, and the customer's recipients drop
        // from two to one.
        String[] deleted = send(l -> EkoMessageRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoDeleteReceipentUrl,
                params("retailer1", AppConfig.custIdKey, RAVI, AppConfig.recipientIdKey, "501")));
        assertArrayEquals(new String[]{"0", "Recipient Meena Kumari deleted"}, deleted);
        assertEquals("1 recipient(s) found", recipients(RAVI)[1]);

        // An add through the same manager reports 00 instead.
        String[] added = send(l -> EkoMessageRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoAddReceipentUrl,
                params("retailer1", AppConfig.custIdKey, RAVI, AppConfig.recipientNameKey, "Asha Rao",
                        AppConfig.recipientMobileKey, "9222222223", AppConfig.ekoAcNoKey, "123456789012",
                        AppConfig.ekoIfscKey, "SBIN0001234", AppConfig.bankIdKey, "11")));
        assertArrayEquals(new String[]{"00", "Recipient Asha Rao added"}, added);
    }

    private String[] recipients(String mobile) {
        return send(l -> EkoStatusRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoGetAllReceipentsUrl,
                params("retailer1", AppConfig.custIdKey, mobile)));
    }

    @Test
    public void statusPassesServerStatusAndMessage() {
        // EkoStatusRequestManager passes the server's status 0 and message through unchanged.
        assertArrayEquals(new String[]{"0", "2 recipient(s) found"}, recipients(RAVI));
    }

    @Test
    public void remarkTransfersFromWallet() {
        double before = StubBackend.balanceOf("retailer1");
        String[] result = send(l -> EkoRemarkRequestManager.getInstance(context).sendRequest(l, AppConfig.rechargeEkoUrl,
                params("retailer1", AppConfig.custIdKey, RAVI, AppConfig.recipientIdKey, "501", AppConfig.amtKey, "100")));
        assertEquals("EKO", result[0]);
        // The transaction id at the end varies, so only the first 39 characters are compared. The
        // wallet drops by exactly 100.
        assertEquals("Transferred 100.00 to Meena Kumari, TID", result[1].substring(0, 39));
        assertEquals(before - 100, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void transactionLoadsHistory() {
        String[] result = send(l -> EkoTransactionRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoHistoryUrl,
                params("retailer1")));
        // History reports TD and Load, and the shared list then holds one parsed transaction.
        assertArrayEquals(new String[]{"TD", "Load"}, result);
        EkoTransaction t = AppDataHolder.ekoTransactions.get(0);
        assertEquals(1, AppDataHolder.ekoTransactions.size());
        assertEquals("T1005", t.transactionId);
        assertEquals("30012345678", t.accountNumber);
        assertEquals("SBIN0001234", t.ifsc);
        assertEquals("State Bank of India", t.bank);
        assertEquals("IMPS410220001", t.optxn);
        assertEquals("SUCCESS", t.status);
        assertEquals("1500.00", t.amount);
    }

    @Test
    public void transactionReportsEmptyHistoryAndKeepsList() {
        List<EkoTransaction> previous = new ArrayList<>();
        // Installs a known list so the test can show it was not replaced.
        AppDataHolder.ekoTransactions = previous;
        String[] result = send(l -> EkoTransactionRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoHistoryUrl,
                params("retailer2")));
        // retailer2 has no Eko history, so the manager reports ELSE with its generic message and
        // keeps the same list object.
        assertArrayEquals(new String[]{"ELSE", "Server not Responding!"}, result);
        assertSame(previous, AppDataHolder.ekoTransactions);
    }

    @Test
    public void refusalsPassServerStatusThrough() {
        // An unknown customer gives the server's status 463 and its message.
        assertArrayEquals(new String[]{"463", "Customer 9000000000 not found, please register"}, customer("9000000000"));

        register("9876543210", "Asha Rao");
        String[] wrongOtp = send(l -> EkoOtpVerifyRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoVerificationUrl,
                params("retailer1", AppConfig.custIdKey, "9876543210", AppConfig.keyOtp, "000")));
        // A wrong OTP gives status 302.
        assertArrayEquals(new String[]{"302", "Wrong OTP"}, wrongOtp);

        double before = StubBackend.balanceOf("retailer1");
        String[] failed = send(l -> EkoRemarkRequestManager.getInstance(context).sendRequest(l, AppConfig.rechargeEkoUrl,
                params("retailer1", AppConfig.custIdKey, RAVI, AppConfig.recipientIdKey, "999", AppConfig.amtKey, "100")));
        // An unknown recipient 999 makes the transfer fail, with nothing debited.
        assertArrayEquals(new String[]{"FAILED", "Recipient not found"}, failed);
        assertEquals(before, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void badTokenReportsConnectionError() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, "nope");
        String[] result = send(l -> EkoStatusRequestManager.getInstance(context).sendRequest(l, AppConfig.ekoGetAllReceipentsUrl, params));
        // A rejected token ends in the manager's connection-error reply with the ERROR tag, not a
        // server status.
        assertArrayEquals(new String[]{"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."}, result);
    }

    @Test
    public void limitRepliesReachTheirOwnCallers() {
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        // Two requests on the same singleton are in flight together, and each listener must
        // receive only its own tag.
        EkoLimitRequestManager.getInstance(context).sendRequest((tag, value) -> first.add(tag), AppConfig.ekoGetCustomersUrl,
                params("retailer1", AppConfig.custIdKey, RAVI));
        EkoLimitRequestManager.getInstance(context).sendRequest((tag, value) -> second.add(tag), AppConfig.ekoGetCustomersUrl,
                params("retailer1", AppConfig.custIdKey, "9000000000"));
        waitFor(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals(List.of("00"), first);
        assertEquals(List.of("463"), second);
    }
}
