/*
 * Robolectric test that opens the commission screen from the home screen's recharge-commission
 * tile. It checks the per-group rates and slabs held by the adapter, then expands and collapses
 * the first group.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.view.AnimatedExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class ExpandableSocialListViewActivityTest extends StartCase {
    @Test
    public void showsCommissionPerGroupAndExpands() throws Exception {
        // The screen is built from the intent that the tile click started, as the app opens it.
        CustomActivity home = logIn("retailer2");
        home.findViewById(R.id.recharge_comm).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ExpandableSocialListViewActivity screen = Robolectric.buildActivity(ExpandableSocialListViewActivity.class, opened).setup().get();
        AnimatedExpandableListView list = screen.findViewById(R.id.expandable_lv_social_list_view);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableSocialListViewActivity.SocialListAdapter groups = screen.adapter;
        assertEquals(3, groups.getGroupCount());
        assertEquals("prepaid", groups.getGroup(0).name);
        // Package 2 has its own Airtel rate.
        assertEquals(" % 3.00", groups.getChild(0, 0).percentText);
        // The first entry is a "slab" heading, followed by each range with either a flat rupee
        // amount or a percentage.
        assertEquals(Arrays.asList("slab", "10 to 499 =  ₹ 2", "500 to 10000 =  % 1.00"), groups.getChild(2, 0).slabs);

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // The wait of 300 ms lets the expand animation finish, so the first child row is laid out
        // at position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Airtel", ((TextView) list.getChildAt(1).findViewById(R.id.list_provider)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Collapsing is animated as well, so the group is checked only after the same wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(list.isGroupExpanded(0));
    }
}
