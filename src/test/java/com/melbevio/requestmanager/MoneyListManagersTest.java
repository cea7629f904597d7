/*
 * Drives the list-loading managers against the test backend and checks what they leave behind in
 * the static AppDataHolder lists and in the session. Each test sends one request through send,
 * which hands the lambda a listener and returns the tag and message that listener heard. The test
 * then reads the holder field the manager filled. Tokens come from MoneyManagersTest.as, so every
 * request runs as a named backend user. Because the holder fields are static, each assertion sees
 * only the state left by the most recent load.
 */
package com.melbevio.requestmanager;

import static com.melbevio.requestmanager.MoneyManagersTest.as;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melbevio.config.AppConfig;
import com.melbevio.model.Address;
import com.melbevio.model.ConfigItem;
import com.melbevio.model.SelectOption;
import com.melbevio.model.UserInfo;
import com.melbevio.testing.BackendCase;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class MoneyListManagersTest extends BackendCase {
    @Test
    public void paymentModesLoadIntoHolderAndSession() {
        // The listener only reports MODE/Load, so the options themselves are read from
        // AppDataHolder.selectOptions after send returns.
        String[] r = send(l -> PaymentModeRequestManager.getInstance(context).sendRequest(l, AppConfig.paymentModesUrl, as("retailer1")));
        assertArrayEquals(new String[]{"MODE", "Load"}, r);
        List<SelectOption> modes = AppDataHolder.selectOptions;
        assertEquals(4, modes.size());
        assertEquals("1", modes.get(0).getOptionId());
        assertEquals("Cash Deposit", modes.get(0).getOptionName());
        assertEquals("UPI", modes.get(3).getOptionName());
        // The raw reply is also kept in the session under "paymentmodes", so the fourth mode, UPI
        // with id 4, must appear there in the backend's JSON form.
        assertTrue(PaymentModeRequestManager.appSession.get("paymentmodes").contains("{\"id\":\"4\",\"paymentmode\":\"UPI\"}"));
    }

    /**
     * Sends a package request as the given user and returns the tag and message pair; the packages
     * themselves land in AppDataHolder.configItems.
     */
    private String[] packages(String user) {
        return send(l -> IdNameRequestManager.getInstance(context).sendRequest(l, AppConfig.packagesUrl, as(user)));
    }

    @Test
    public void packagesOfTheRoleBelowReplaceTheHeldOnes() {
        // As dealer1, two packages come back, keyed from "1" and named for the retailer role.
        assertArrayEquals(new String[]{"PK", "Load"}, packages("dealer1"));
        List<ConfigItem> items = AppDataHolder.configItems;
        assertEquals(2, items.size());
        assertEquals("1", items.get(0).getConfigKey());
        assertEquals("Retailer Standard", items.get(0).getConfigValue());
        assertEquals("Retailer Gold", items.get(1).getConfigValue());

        // A second load as retailer1 leaves configItems empty, so each load replaces the held list
        // rather than appending to it.
        assertArrayEquals(new String[]{"PK", "Load"}, packages("retailer1"));
        assertTrue(AppDataHolder.configItems.isEmpty());
    }

    private String[] directUsers(String user) {
        // The token comes first, then the format=json pair, which as() copies in from its
        // key/value arguments.
        Map<String, String> params = as(user, AppConfig.formatParam, AppConfig.keyJson);
        return send(l -> UserListManager.getInstance(context).serverRequest(l, AppConfig.usersUrl, params));
    }

    @Test
    public void directDownlineLoadsAsAddresses() {
        assertArrayEquals(new String[]{"DOWNUSER", "Load"}, directUsers("dealer1"));
        List<Address> users = AppDataHolder.addresses;
        assertEquals(2, users.size());
        assertEquals("retailer1", users.get(0).getUsername());
        assertEquals("Priya Nair", users.get(0).getName());
        assertEquals("retailer2", users.get(1).getUsername());
    }

    @Test
    public void userWithoutDownlineGetsNoRecord() {
        // retailer1 has no downline, so the listener gets the ELSE tag with the no-record text
        // instead of DOWNUSER/Load.
        assertArrayEquals(new String[]{"ELSE", "No Record Found User!"}, directUsers("retailer1"));
    }

    @Test
    public void wholeDownlineLoadsWithBalances() {
        // mdealer1's whole downline has three users, dealer1 first and retailer2 last, each
        // carrying a balance and a user id.
        String[] r = send(l -> UserListRequester.getInstance(context).sendRequest(l, AppConfig.downlineUsersUrl, as("mdealer1")));
        assertArrayEquals(new String[]{"USER", "Load"}, r);
        List<UserInfo> users = AppDataHolder.userInfos;
        assertEquals(3, users.size());
        assertEquals("dealer1", users.get(0).username);
        assertEquals("Rahul Bansal", users.get(0).name);
        assertEquals("31051.00", users.get(0).balance);
        assertEquals("1003", users.get(0).userId);
        assertEquals("retailer2", users.get(2).username);
    }
}
