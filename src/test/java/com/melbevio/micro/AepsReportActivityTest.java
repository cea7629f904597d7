/*
 * Checks that the AEPS report screen lists transactions between the chosen dates, newest first,
 * and shows its empty view when there are none. A withdrawal posted straight to the stub's
 * transaction endpoint must appear on the next search.
 */
package com.melbevio.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AepsReportActivityTest extends BackendCase {
    @Test
    public void listsTheAepsTransactionsOfTheDates() throws Exception {
        AppSession session = new AppSession(context);
        // The token is placed in the session before the activity is built, because its first load
        // runs during setup.
        session.put("apitoken", StubBackend.tokenOf("retailer1"));
        AepsReportActivity screen = Robolectric.buildActivity(AepsReportActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.aeps_list);
        // Today has none.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());

        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        ((TextView) screen.findViewById(R.id.inputDate1)).setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(weekAgo.getTime()));
        screen.findViewById(R.id.btn_search).performClick();
        // The week holds three seeded entries, and the empty view is hidden once they are listed.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
        String newest = list.getAdapter().getItem(0).toString();
        assertTrue(newest, newest.startsWith("Cash Withdrawal   ₹ 2500.00   FAILED\nPunjab National Bank   XXXXXXXX8765\nRRN 412345678903   A3003"));

        // a withdrawal made now, as the AEPS screens make it, is listed too
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + "/ws/mobile/v5/aepstransaction").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("apiToken=" + session.getApiToken() + "&txntype=WAP&aadhaar=234567890123&iin=607094&mobile=9876543210&amount=1500"
                + "&piddata=%3CPidData%2F%3E").getBytes());
        // Reading the response makes the request complete before the screen searches again.
        c.getInputStream().close();
        screen.findViewById(R.id.btn_search).performClick();
        // The count rises from three to four, and the new 1500 withdrawal is listed first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Cash Withdrawal   ₹ 1500.00   SUCCESS\nState Bank of India   XXXXXXXX0123"));
    }
}
