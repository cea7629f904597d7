/*
 * Robolectric tests of the home fragment a login lands on, run against the stub backend.
 * fragmentOf is the common gate: it returns the fragment only after its background loads have
 * finished, so no assertion races the network. Tests change server state directly through post (a
 * recharge, a wallet transfer, a password change) and then watch the screen react. outcome turns
 * whatever one tap launched into a short string and clears the recorded toast and dialog, so each
 * tap is judged on its own.
 */
package com.melbevio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbevio.R;
import com.melbevio.activity.CustomActivity;
import com.melbevio.activity.LoginActivity;
import com.melbevio.activity.StartCase;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The home screen a login lands on: balances, banners, tiles, last ten; refresh, every tile and menu entry, logout. */
public class HomeFragmentTest extends StartCase {

    private static HomeFragment fragmentOf(CustomActivity home) {
        // The fragment is the one hosted in rootLayout. The wait requires the last-ten adapter, at
        // least one child in each banner slider, and a non-empty offers title in the session,
        // because the screen fills each of these from a separate reply.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
        // its requests answered: last ten, both banner sliders, and the offer the home screen stores
        waitFor(() -> fragment.lastTenRecycler.getAdapter() != null && ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildCount() > 0
                && ((ViewGroup) home.findViewById(R.id.banner_slider2)).getChildCount() > 0 && !new AppSession(home).getOffersTitle().isEmpty());
        return fragment;
    }

    private static List<String> texts(ViewGroup group, int id) {
        // With id 0, each child's content description is read; the banners carry their image URL
        // there. Any other id reads that TextView inside each child. A missing description becomes
        // the text "null".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            out.add(id == 0 ? String.valueOf(child.getContentDescription()) : ((TextView) child.findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void loginLandsOnHomeWithTheUsersBalancesBannersTilesAndLastTen() {
        // The recharge is made before logging in so that it is the newest entry in the last-ten
        // list.
        post(AppConfig.rechargeUrl, "retailer1", "op", "2", "mn", "9876543210", "amt", "199");
        CustomActivity home = logIn("retailer1");
        HomeFragment fragment = fragmentOf(home);
        assertEquals("Nair Recharge Corner", ((TextView) home.findViewById(R.id.outlet)).getText().toString());
        assertEquals("₹ 3513.00", ((TextView) home.findViewById(R.id.bal)).getText().toString());
        assertEquals("₹ 0.00", ((TextView) home.findViewById(R.id.dmr_bal)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.marqueetext)).getText().toString().startsWith("Recharges and bill payments"));
        // Banner URLs are built from the stub server's root, so the expected values stay absolute
        // whatever port the stub uses.
        String root = System.getProperty("melbevio.server");
        assertEquals(List.of(root + "/images/banners/top-recharge.png"), texts(home.findViewById(R.id.banner_slider1), 0));
        assertEquals(List.of(root + "/images/banners/bottom-bills.png", root + "/images/banners/bottom-addmoney.png"),
                texts(home.findViewById(R.id.banner_slider2), 0));
        assertEquals(List.of("Mobile", "DTH", "Google Play\nRecharge", "FASTag", "Wallet", "R-Offer"), texts(home.findViewById(R.id.gridviewtab_rech), R.id.tile_title));
        // A retailer's home leaves the services panel hidden; in the dealer test the panel's grid
        // is shown.
        assertFalse(home.findViewById(R.id.services_tab_panel).isShown());
        // the last ten: the user's own transactions, the recharge just made first
        RecyclerView lastTen = fragment.lastTenRecycler;
        // The list shows at most ten entries even when the stub holds more transactions for the
        // user.
        assertEquals(Math.min(10, StubBackend.transactionsOf("retailer1")), lastTen.getAdapter().getItemCount());
        View first = lastTen.getChildAt(0);
        // The amount appears as 199.0, a double's text, rather than with two decimals.
        assertEquals("9876543210 Jio 199.0 SUCCESS", String.join(" ", ((TextView) first.findViewById(R.id.mn)).getText(),
                ((TextView) first.findViewById(R.id.provider)).getText(), ((TextView) first.findViewById(R.id.amt)).getText(),
                ((TextView) first.findViewById(R.id.status_first)).getText()));
        // the images the backend names arrive: each banner and the operator icon on every card
        List<ImageView> images = new ArrayList<>();
        for (int id : new int[]{R.id.banner_slider1, R.id.banner_slider2}) {
            ViewGroup slider = home.findViewById(id);
            for (int i = 0; i < slider.getChildCount(); i++) images.add((ImageView) slider.getChildAt(i));
        }
        // Only cards currently laid out as children get their icon checked, not every item the
        // adapter holds.
        for (int i = 0; i < lastTen.getChildCount(); i++) images.add(lastTen.getChildAt(i).findViewById(R.id.provider_icon));
        // An image counts as arrived once its drawable is a bitmap one pixel wide, the size of the
        // images the stub serves.
        waitFor(() -> images.stream().allMatch(image -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1));
    }

    private static void pullToRefresh(HomeFragment fragment) throws Exception {
        // SwipeRefreshLayout has no public method that fires its listener, so the private
        // mListener field is read and onRefresh is called directly, skipping the gesture. If the
        // library renames that field, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefresh)).onRefresh();
    }

    /** A refresh logs in again silently: new balances show; a password changed elsewhere sends the user back to login. */
    @Test
    public void pullToRefreshShowsTheNewBalanceOrReturnsToLogin() throws Exception {
        CustomActivity home = logIn("retailer1");
        HomeFragment fragment = fragmentOf(home);
        // The server credits retailer1 with 500, but the screen shows nothing new until the
        // refresh reads the balance again.
        post(AppConfig.TRANSFER_URL, "dealer1", "username", "retailer1", "amt", "500");
        pullToRefresh(fragment);
        TextView balance = home.findViewById(R.id.bal);
        waitFor(() -> balance.getText().toString().equals("₹ 4212.00"));
        // Once the reply has been applied, the refresh spinner must be off again.
        assertFalse(fragment.swipeRefresh.isRefreshing());

        // After the password changes on the server, the silent login that the next refresh
        // performs fails. The home screen then finishes and starts LoginActivity.
        post(AppConfig.changeUrl, "retailer1", "oldpassword", "pass123", "newpassword", "secret99");
        pullToRefresh(fragment);
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        CustomActivity home = logIn("retailer1");
        fragmentOf(home);
        // The logout entry is tapped only after the menu has been opened.
        home.findViewById(R.id.menu).performClick();
        home.findViewById(R.id.logout).performClick();
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        // Logging out clears the token on the server as well, and locally sets the session state
        // to logout and empties the stored offers title.
        assertNull(StubBackend.tokenOf("retailer1"));
        assertEquals("logout", new AppSession(context).getSessionState());
        assertEquals("", new AppSession(context).getOffersTitle());
    }

    /** A dealer's home: every tile (the dealer panel's too), offer and menu entry, tapped in turn. */
    @Test
    public void dealerSeesThePanelAndEveryVisibleTileAndMenuEntryOpensItsScreen() throws Exception {
        CustomActivity home = logIn("dealer1");
        fragmentOf(home);
        List<String> opened = new ArrayList<>();
        // Grids are walked in this order and each tile in adapter order, so the expected list
        // below follows the same sequence.
        for (int id : new int[]{R.id.gridviewtab_addmoney, R.id.gridviewtab_rech, R.id.gridviewtab_bill, R.id.gridviewtab_Utility,
                R.id.gridviewtab_social, R.id.gridviewtab_panel}) {
            GridView grid = home.findViewById(id);
            assertTrue(grid.isShown());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // getView with a null convertView builds a fresh tile for every position,
                // including tiles that are not on screen, and the click then passes i as both
                // position and id.
                View tile = grid.getAdapter().getView(i, null, grid);
                grid.performItemClick(tile, i, i);
                opened.add(((TextView) tile.findViewById(R.id.tile_title)).getText() + ": " + outcome(home));
            }
        }
        RecyclerView offers = home.findViewById(R.id.offers_horizontal_recycler_view);
        for (int i = 0; i < offers.getChildCount(); i++) {
            View offer = offers.getChildAt(i);
            offer.findViewById(R.id.ok).performClick();
            opened.add(((TextView) offer.findViewById(R.id.offers_text)).getText() + ": " + outcome(home));
        }
        // Entries are looked up by resource name. Hidden ones are skipped, which is why kyc,
        // present here, does not appear in the expected list for a dealer.
        for (String name : new String[]{"report", "favourite", "menu", "report2", "favourite2", "search_trans", "recharge_comm", "kyc",
                "payment_req", "bank", "dth_tollfree", "change_pass", "change_pin", "contact_us", "terms", "privacy_pol", "refund_pol",
                "pay_terms", "settings2", "down", "chat", "settings"}) {
            View entry = home.findViewById(home.getResources().getIdentifier(name, "id", home.getPackageName()));
            if (!entry.isShown()) continue;
            entry.performClick();
            opened.add(name + ": " + outcome(home));
        }
        // Shared prefixes keep the expected strings short. A dash means the tap launched nothing
        // and showed no toast or dialog, as for menu and down.
        String rech = "OperatorsActivity operatortype=", bill = " Bill", web = "PolicyActivity title=";
        assertEquals(List.of("Add Money (PayU): LoadMoneyPActivity", "Add Money: CashFMoneyActivity", "UPI (Cashfree): UsingUPICashFreeActivity",
                "Razorpay: toast Coming soon", "QR Code: toast Coming soon",
                "Mobile: " + rech + "Prepaid title=Mobile", "DTH: " + rech + "DTH title=DTH", "Google Play\nRecharge: GPlayActivity",
                "FASTag: " + rech + "FASTag title=FASTag Recharge", "Wallet: " + rech + "Wallets title=Wallet Recharge",
                "R-Offer: " + rech + "CashBack title=CashBack",
                "Postpaid: " + rech + "Postpaid title=Postpaid" + bill, "Broadband: " + rech + "Broadband title=Broadband" + bill,
                "Electricity: " + rech + "Electricity title=Electricity" + bill, "Gas: " + rech + "Gas title=Gas" + bill,
                "Water: " + rech + "Water Bill title=Water" + bill, "Credit Card: " + rech + "Credit Card title=Credit Card" + bill,
                "Education Fees: " + rech + "Education Fees title=Education Fees",
                "Play Store: view http://play.google.com/store/apps/details?id=com.melbevio", "YouTube: view " + AppConfig.youtubeChannelUrl,
                "Facebook: toast Coming soon", "Instagram: toast Coming soon",
                "Add User: CreateUserActivity", "Credit / Debit: CreditAndDebitActivity", "Retailers: UserListActivity usertype=Vendor",
                "Payment Requests: UserPaymentRequestActivity", "Downline History: DownActivity",
                "Cashback: CashBackActivity", "Today's offer: dialog Grow your network",
                "Refer and earn: share Join me on Melbevio for recharges and bill payments.\n" + AppConfig.referralDeepLinkUrl
                        + AppConfig.referralCodeUrl + "dealer1&apn=com.melbevio",
                "report: ReportServicesActivity", "favourite: toast Coming soon", "menu: -", "report2: ReportServicesActivity",
                "favourite2: toast Coming soon", "search_trans: TransactionActivity", "recharge_comm: ExpandableSocialListViewActivity",
                "payment_req: PaymentRequestActivity", "bank: BankDetailsActivity", "dth_tollfree: DthTollfreeActivity",
                "change_pass: ChangePasswordActivity", "change_pin: ForgotMpinActivity", "contact_us: ContactUsActivity",
                "terms: " + web + "Terms and Conditions url=/terms-conditions", "privacy_pol: " + web + "Privacy Policy url=/privacy-policy",
                "refund_pol: " + web + "Refund Policy url=/refund-policy", "pay_terms: " + web + "Payment Terms url=/payment-terms",
                "settings2: SettingsActivity", "down: -",
                "chat: view https://api.whatsapp.com/send?phone=18001230000&text=Hello, I need help with my account", "settings: SettingsActivity"), opened);
        assertTrue(home.isFinishing()); // the settings entry closes the home screen behind it
    }

    /** What a tap did: the screen it opened with its extras (then started as the system would), the page, or the message. */
    private String outcome(Activity home) throws Exception {
        // getNextStartedActivity removes the intent it returns, and the toast and dialog records
        // are reset, so whatever the previous tap left cannot be read again here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        ShadowDialog.reset();
        // A started intent takes precedence. Without one, a toast wins over a dialog, and the
        // dialog is named by its title view.
        if (intent == null) return toast != null ? "toast " + toast : dialog == null ? "-" : "dialog " + ((TextView) dialog.findViewById(R.id.title)).getText();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) return "view " + intent.getData();
        // A share goes through a chooser, so the text is read from the intent wrapped inside it.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "share " + send.getStringExtra(Intent.EXTRA_TEXT);
        }
        String name = intent.getComponent().getClassName();
        // The simple class name is followed by the extras sorted by key, so the output is stable,
        // for example "OperatorsActivity operatortype=Prepaid title=Mobile".
        StringBuilder out = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        if (intent.getExtras() != null) {
            for (String key : new TreeSet<>(intent.getExtras().keySet())) out.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        // The target screen is really built with the same intent, to prove it accepts those extras
        // and does not finish straight away; the failure message is its class name.
        Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        assertFalse(name, screen.isFinishing());
        // The base URL is removed so policy pages compare as paths such as /terms-conditions.
        return out.toString().replace(new AppSession(context).getBaseUrl(), "");
    }
}
