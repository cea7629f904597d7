/*
 * Robolectric tests of DownActivity, the dealer's downline history, with recharges created through
 * the ReportsCase helpers. open resets the shared user list, initialises the image loader, and
 * waits until the user spinner is filled and loading has finished. pick selects spinner entries,
 * and username reads rows from the RecyclerView. Together they check paging in steps of 50,
 * filtering by user and date, and the text filter over the pages already loaded.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.R;
import com.melbevio.utils.AppDataHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DownActivityTest extends ReportsCase {
    private DownActivity screen;
    private RecyclerView list;

    /** Opens the dealer's downline history and waits for its user list. */
    private void open() throws Exception {
        login("dealer1");
        // A fresh user list, as in a new process: an earlier test's user list would otherwise reach this screen.
        AppDataHolder.addresses = new java.util.ArrayList<>();
        // The home screen sets up the image loader before this screen can be opened.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        screen = Robolectric.buildActivity(DownActivity.class).setup().get();
        list = screen.findViewById(R.id.activity_listview);
        Spinner users = screen.findViewById(R.id.status);
        // The screen is ready only once the user spinner holds 3 entries and both the swipe
        // refresh and the progress dialog have stopped.
        waitFor(() -> users.getCount() == 3 && !screen.swipeRefresh.isRefreshing() && !screen.progressDialog.isShowing());
    }

    private void pick(int spinner, String item) {
        Spinner s = screen.findViewById(spinner);
        // Selects the entry whose text matches. An item that is absent leaves the selection
        // unchanged, so the wait below times out.
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        waitFor(() -> s.getSelectedItem().equals(item));
        // The spinner tells its listener later, from the main looper: let that run before going on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String lastDialogText() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    private String username(int position) {
        // A RecyclerView binds only rows it has laid out, so the row is scrolled into view before
        // its holder is read.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_username)).getText().toString();
    }

    @Test
    public void pagesThroughOneUsersHistory() throws Exception {
        // 55 recharges for retailer1, with mobiles 9810000010 to 9810000064, plus one for
        // retailer2, make the 56 records.
        for (int i = 0; i < 55; i++) recharge("retailer1", "98100000" + (10 + i), 10);
        recharge("retailer2", "9820000001", 10);
        open();
        waitFor(() -> list.getAdapter() != null);
        // Today, every user: the first page of 50 of the 56.
        assertEquals(50, list.getAdapter().getItemCount());

        pick(R.id.status, "Priya Nair");
        RecyclerView.Adapter<?> all = list.getAdapter();
        screen.findViewById(R.id.icon_search).performClick();
        // The search installs a new adapter, so the wait is for a different adapter object rather
        // than for a row count.
        waitFor(() -> list.getAdapter() != all);
        assertEquals(50, list.getAdapter().getItemCount());
        // Showing the last row loads the next page of the same user.
        assertEquals("retailer1", username(49));
        // The second page adds the remaining 5 of retailer1's 55.
        waitFor(() -> list.getAdapter().getItemCount() == 55);
        assertEquals("retailer1", username(54));
        assertEquals(55, list.getAdapter().getItemCount());

        // The text filter covers the loaded pages: the oldest recharge came with page two.
        screen.findViewById(R.id.search_btn).performClick();
        EditText filter = screen.findViewById(R.id.search_field);
        // 9810000010 is the first recharge made, the oldest one.
        filter.setText("9810000010");
        assertEquals(1, list.getAdapter().getItemCount());
        filter.setText("");
        assertEquals(55, list.getAdapter().getItemCount());
    }

    @Test
    public void filtersByDateRangeAndUser() throws Exception {
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // Nothing today: the screen says so.
        assertEquals("No Record Found User!", lastDialogText());
        screen.findViewById(R.id.icon_search).performClick();
        // Searching before a user is chosen only prompts for a user.
        assertEquals(screen.getString(R.string.select_user), lastDialogText());

        pick(R.id.status, "Priya Nair");
        pick(R.id.date, "Yesterday");
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // The loaded rows are also kept in AppDataHolder.userProfiles, in the same count.
        assertEquals(3, AppDataHolder.userProfiles.size());
        assertEquals("retailer1", AppDataHolder.userProfiles.get(2).getUsername());

        // Back to Today: the dates are today's again.
        pick(R.id.date, "Today");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && lastDialogText().startsWith("No Record"));
        // Choosing Today resets the first date field to today's date.
        assertEquals(daysAgo(0), ((TextView) screen.findViewById(R.id.inputDate1)).getText().toString());
        assertEquals("No Record Found User!", lastDialogText());
    }
}
