/*
 * Robolectric tests of dealer-panel screens against StubBackend, namely creating users, crediting
 * and debiting a downline user, and listing and searching users. dealer1 starts at 31051 and
 * retailer1 at 3712, and each credit or debit moves the same amount between the two. Flows go
 * through clickForAlert: a confirmation alert comes first and the result alert follows it.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.model.UserInfo;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DealerPanelTest extends DealerCase {

    /**
     * The package spinner fills asynchronously, so the form is completed only after its adapter
     * appears. Index 1 holds "Retailer Gold".
     */
    private CreateUserActivity createUserForm(String mobile) {
        loginAs("dealer1");
        CreateUserActivity screen = open(CreateUserActivity.class, null);
        Spinner packages = screen.findViewById(R.id.spinner_package);
        waitFor(() -> packages.getAdapter() != null);
        assertEquals("Retailer Gold", packages.getAdapter().getItem(1));
        packages.setSelection(1);
        type(screen, R.id.input_first_name, "Sunita");
        type(screen, R.id.input_last_name, "Rao");
        type(screen, R.id.input_mobile, mobile);
        type(screen, R.id.input_outlet, "Rao Mobiles");
        return screen;
    }

    @Test
    public void createsAUserUnderTheDealer() {
        CreateUserActivity screen = createUserForm("9876543210");
        SweetAlertDialog alert = clickForAlert(screen.findViewById(R.id.btn_create_user), SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(alert.getContentText().contains("Username 9876543210"));
        // A newly created user starts with a zero balance.
        assertEquals(0.0, StubBackend.balanceOf("9876543210"), 0);
        assertEquals("", ((EditText) screen.findViewById(R.id.input_mobile)).getText().toString());
    }

    @Test
    public void createUserChecksTheMobileAndTheServerRefusesATakenOne() {
        CreateUserActivity screen = createUserForm("98765");
        screen.findViewById(R.id.btn_create_user).performClick();
        // A 5-digit mobile fails the screen's own check, so only a field error appears and no
        // dialog is shown.
        assertNotNull(((EditText) screen.findViewById(R.id.input_mobile)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // The stub already holds 9000000005, so the server refuses this number.
        type(screen, R.id.input_mobile, "9000000005");
        SweetAlertDialog alert = clickForAlert(screen.findViewById(R.id.btn_create_user), SweetAlertDialog.ERROR_TYPE);
        assertTrue(alert.getContentText().contains("already exists"));
    }

    private SweetAlertDialog creditOrDebit(CreditAndDebitActivity screen, String user, String amount, int resultType) {
        type(screen, R.id.input_username, user);
        type(screen, R.id.input_amount, amount);
        // The confirmation names the target user by full name and username before anything is
        // sent.
        SweetAlertDialog confirm = clickForAlert(screen.findViewById(R.id.btn_submit), SweetAlertDialog.WARNING_TYPE);
        assertTrue(confirm.getContentText().contains("Priya Nair (retailer1)"));
        return clickForAlert(confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM), resultType);
    }

    @Test
    public void creditsAndDebitsADownlineUser() {
        loginAs("dealer1");
        CreditAndDebitActivity screen = open(CreditAndDebitActivity.class, null);
        assertEquals("Credit / Debit", screen.getTitle().toString());
        creditOrDebit(screen, "retailer1", "100", SweetAlertDialog.SUCCESS_TYPE);
        // Crediting 100 gives dealer1 31051 - 100 = 30951 and retailer1 3712 + 100 = 3812.
        assertEquals(30951.0, StubBackend.balanceOf("dealer1"), 0.001);
        assertEquals(3812.0, StubBackend.balanceOf("retailer1"), 0.001);

        screen.debit.setChecked(true);
        creditOrDebit(screen, "retailer1", "50", SweetAlertDialog.SUCCESS_TYPE);
        // Debiting 50 gives dealer1 30951 + 50 = 31001 and retailer1 3812 - 50 = 3762.
        assertEquals(31001.0, StubBackend.balanceOf("dealer1"), 0.001);
        assertEquals(3762.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void debitBeyondTheUsersBalanceIsRefused() {
        loginAs("dealer1");
        CreditAndDebitActivity screen = open(CreditAndDebitActivity.class, null);
        screen.debit.setChecked(true);
        // 5000 exceeds retailer1's 3712, so the debit is refused and the balance is unchanged.
        SweetAlertDialog alert = creditOrDebit(screen, "retailer1", "5000", SweetAlertDialog.ERROR_TYPE);
        assertTrue(alert.getContentText().startsWith("Insufficient balance"));
        assertEquals(3712.0, StubBackend.balanceOf("retailer1"), 0.001);
    }

    @Test
    public void onlyCreditIsOfferedWhenDebitIsDisabled() {
        loginAs("dealer1");
        // With debit disabled in the session, the title becomes "Credit" and the debit option is
        // GONE.
        new com.melbevio.appsession.AppSession(context).put("isDebitEnabled", "false");
        CreditAndDebitActivity screen = open(CreditAndDebitActivity.class, null);
        assertEquals("Credit", screen.getTitle().toString());
        assertEquals(View.GONE, screen.debit.getVisibility());
    }

    private static String usernames(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        // Usernames are joined with a space, and the trailing space is trimmed, giving for example
        // "retailer1 retailer2".
        for (int i = 0; i < adapter.getCount(); i++) names.append(((UserInfo) adapter.getItem(i)).username).append(' ');
        return names.toString().trim();
    }

    @Test
    public void listsDealersAndVendorsAndSearchesThem() {
        loginAs("sdealer1");
        // The user type "Dealer" makes the screen list sdealer1's dealers and title itself "Dealer
        // List".
        UserListActivity dealers = open(UserListActivity.class, "Dealer");
        ListView dealerList = dealers.findViewById(R.id.user_list);
        waitFor(() -> dealerList.getCount() > 0);
        assertEquals("dealer1", usernames(dealerList));
        assertEquals("Dealer List", dealers.getTitle().toString());
        View row = dealerList.getAdapter().getView(0, null, dealerList);
        assertEquals("Rahul Bansal", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Balance: \u20b9 31051.00", ((TextView) row.findViewById(R.id.user_balance)).getText().toString());

        UserListActivity vendors = open(UserListActivity.class, "Vendor");
        ListView vendorList = vendors.findViewById(R.id.user_list);
        waitFor(() -> vendorList.getCount() > 0);
        assertEquals("retailer1 retailer2", usernames(vendorList));

        // The search "chauhan" matches only retailer2.
        type(vendors, R.id.input_search, "chauhan");
        vendors.findViewById(R.id.btn_search).performClick();
        waitFor(() -> vendorList.getCount() == 1);
        assertEquals("retailer2", usernames(vendorList));

        type(vendors, R.id.input_search, "nobody");
        vendors.findViewById(R.id.btn_search).performClick();
        waitFor(() -> vendorList.getCount() == 0);
        // A search with no matches empties the list and shows the empty-text view.
        assertEquals(View.VISIBLE, vendors.findViewById(R.id.empty_text).getVisibility());
    }
}
