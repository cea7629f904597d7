/*
 * Helpers for the report tests. login and recharge both go through post, which writes a form body
 * to the stub backend and returns the reply as a string, so tests can set up backend state without
 * driving any screen.
 */
package com.melbevio.activity;

import com.melbevio.appsession.AppSession;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Logged-in users and backend activity for the report screens' tests. */
public abstract class ReportsCase extends BackendCase {
    /** Logs in on the backend and stores the reply's session fields, as the login does. */
    protected void login(String user) throws Exception {
        // Storing the reply's fields in AppSession is what makes screens opened afterwards act as
        // this user.
        new AppSession(context).storeFields(post("/ws/mobile/v5/login", "uid=" + user + "&pwd=pass123"));
    }

    /** A recharge made by another device of the user. */
    protected static void recharge(String user, String number, int amount) throws Exception {
        // The recharge is made with the user's StubBackend token, so the screen learns of it only
        // through its own later requests.
        post("/ws/mobile/v5/recharge", "apiToken=" + StubBackend.tokenOf(user) + "&op=1&mn=" + number + "&amt=" + amount);
    }

    protected static String post(String path, String form) throws Exception {
        // StubBackend.start() supplies the base URL, and try-with-resources closes the body stream
        // before the reply is read.
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A date n days back, as the date fields show it. */
    protected static String daysAgo(int n) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -n);
        // Two-digit day and month and a four-digit year, separated by dashes; Locale.ENGLISH keeps
        // the digits the same whatever the default locale.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(day.getTime());
    }
}
