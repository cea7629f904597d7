/*
 * Tests the notifications screen for a logged-in user. The screen fills its ListView from the stub
 * backend, and the backend's side is checked through unread(), which asks it directly with the
 * user's token through the app's own request manager. A second test opens the screen with push
 * extras in its intent and checks that the push panel shows while the list stays empty.
 */
package com.melbevio.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.config.AppConfig;
import com.melbevio.requestmanager.NotificationRequestManager;
import com.melbevio.stubs.StubBackend;
import com.melbevio.utils.AppDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class NotificationsActivityTest extends ReportsCase {
    /** The unread count the backend now reports, through the app's manager. */
    private String unread() {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf("retailer1"));
        // The request goes through the app's NotificationRequestManager with only the token, and
        // element 1 of what send returns is taken as the count.
        return send(l -> NotificationRequestManager.getInstance(context).sendRequest(l, AppConfig.notificationsV2Url, params))[1];
    }

    @Test
    public void readsAndClearsNotifications() throws Exception {
        login("retailer1");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notification_list);
        // Both the adapter and the dismissed progress dialog are awaited, so the rows are counted
        // only after the reply is shown.
        waitFor(() -> list.getAdapter() != null && !screen.progressDialog.isShowing());
        assertEquals(3, list.getAdapter().getCount());
        // Each row is the message and the timestamp of the matching AppDataHolder entry, joined by
        // a newline.
        assertEquals(AppDataHolder.notifications.get(0).message + "\n" + AppDataHolder.notifications.get(0).timestamp,
                list.getAdapter().getItem(0));
        // Opening the list marked the two unread ones read.
        assertEquals("0", unread());

        screen.findViewById(R.id.btn_clear).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        // One more round trip through the manager comes before the check that the shared
        // AppDataHolder list is empty.
        unread();
        assertEquals(0, AppDataHolder.notifications.size());
    }

    @Test
    public void showsThePushThatOpenedIt() throws Exception {
        login("retailer2");
        // The extras are the ones a push would carry; only the body text is checked.
        Intent push = new Intent(context, NotificationsActivity.class)
                .putExtra("title", "Cashback").putExtra("body", "You got 5.00").putExtra("time", "10:00").putExtra("icon", "");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, push).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.push_view).getVisibility());
        assertEquals("You got 5.00", ((TextView) screen.findViewById(R.id.push_body)).getText().toString());
        ListView list = screen.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        // retailer2 has no stored notifications, so the empty view shows next to the push panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }
}
