/*
 * Checks the managers whose results mostly land in the session or in static holders rather than in
 * a listener. Several are sent with a null listener and then polled with waitFor until the session
 * field they write is filled. Profile, service status, offers, notifications, logout, profile
 * lookup and update, and pending requests each get a test. The last test maps HTTP failures and
 * unanswered connections to the AppConfig messages. Every request carries the user's current token
 * and format=json from paramsOf.
 */
package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.BalUpdateListener;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SessionManagersTest extends BackendCase {
    /**
     * Builds the parameters every request here needs: the user's current backend token plus
     * format=json.
     */
    private Map<String, String> paramsOf(String user) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        return params;
    }

    @Test
    public void profileReplyIsStoredInTheSession() {
        // With a null listener, the only sign of completion is the session: the test waits until a
        // user id has been stored.
        AppSessionRequester.getInstance(context).sendRequest(null, AppConfig.profileUrl, paramsOf("retailer1"));
        AppSession session = AppSessionRequester.appSession;
        waitFor(() -> !session.getUserId().isEmpty());
        assertEquals(StubBackend.tokenOf("retailer1"), session.getApiToken());
        assertEquals("retailer1", session.get("username"));
    }

    @Test
    public void serviceStatusFlagsAreStoredInTheSession() {
        SessionRequestManager.getInstance(context).sendRequest(null, AppConfig.serviceStatusUrl, paramsOf("dealer1"));
        // The flags go into the session's prefs; at least one key must start with "is".
        waitFor(() -> !SessionRequestManager.session.prefs.getAll().isEmpty());
        assertTrue(SessionRequestManager.session.prefs.getAll().keySet().stream().anyMatch(k -> k.startsWith("is")));
    }

    @Test
    public void offerIsStoredInTheSession() {
        OfferRequestManager.getInstance(context).sendRequest(null, AppConfig.offersUrl, paramsOf("retailer1"));
        // The test waits on offertitle and then checks the enableoffer flag written by the same
        // reply.
        waitFor(() -> !OfferRequestManager.appSession.get("offertitle").isEmpty());
        assertEquals("true", OfferRequestManager.appSession.get("enableoffer"));
    }

    @Test
    public void notificationsAreListedWithTheUnreadCount() {
        // The session is seeded with a user id and a session token before the request is sent.
        AppSession session = new AppSession(context);
        session.put("userid", "u1");
        session.put("sessiontoken", "s1");
        String[] result = send(l -> NotificationRequestManager.getInstance(context).sendRequest(l, AppConfig.notificationsV2Url, paramsOf("retailer1")));
        assertEquals("ND", result[0]);
        // The message is the unread count, 2, while all three of retailer1's notifications are put
        // in AppDataHolder.
        assertEquals("2", result[1]);
        assertEquals(3, com.melbevio.utils.AppDataHolder.notifications.size());
    }

    @Test
    public void notificationsOfAUserWithNoneCountZero() {
        String[] result = send(l -> NotificationRequestManager.getInstance(context).sendRequest(l, AppConfig.notificationsV2Url, paramsOf("retailer2")));
        assertEquals("ND", result[0]);
        // A user with no notifications still gets the ND tag, with a count of "0" rather than an
        // error.
        assertEquals("0", result[1]);
    }

    @Test
    public void logoutEndsTheToken() {
        String[] result = send(l -> LogoutRequester.getInstance(context).sendRequest(l, AppConfig.logoutUrl, paramsOf("retailer1")));
        assertEquals("LOGOUT", result[0]);
        // After logout, tokenOf returns null, so the token no longer exists on the backend.
        assertNull(StubBackend.tokenOf("retailer1"));
    }

    @Test
    public void profileLookupGivesTheNamesAsJson() throws Exception {
        Map<String, String> params = paramsOf("dealer1");
        params.put(AppConfig.usernameParam, "retailer1");
        String[] result = send(l -> UserProfileRequest.getInstance(context).sendRequest(l, AppConfig.nameByUsernameUrl, params));
        // The tag carries the HTTP-style code "200", and the message is the profile JSON of the
        // looked-up user.
        assertEquals("200", result[0]);
        assertEquals("retailer1", new JSONObject(result[1]).getString("username"));
    }

    @Test
    public void profileUpdateIsSavedThroughBothUpdateManagers() throws Exception {
        Map<String, String> params = paramsOf("retailer2");
        params.put("email", "r2@shop.example");
        // The same map is reused, and the email is changed before each send, so the two managers
        // save different values.
        assertEquals("UPDATE", send(l -> UpdateRequest.getInstance(context).sendRequest(l, AppConfig.updateProfileUrl, params))[0]);
        params.put("email", "owner@shop.example");
        assertEquals("UPDATE", send(l -> UpdateRequester.getInstance(context).sendRequest(l, AppConfig.updateProfileUrl, params))[0]);
    }

    @Test
    public void pendingRequestsRefreshTheBalanceListener() {
        String[] seen = new String[1];
        // PendingRequestManager reports through the static homeActivityListener rather than the
        // null listener it is given.
        AppConfig.homeActivityListener = (session, info, tag, response) -> seen[0] = tag;
        PendingRequestManager.getInstance(context).serverRequest(null, AppConfig.myPaymentRequestsUrl, paramsOf("retailer1"));
        waitFor(() -> seen[0] != null);
        // retailer1's pending requests lead to the tag "NO" being passed to that listener.
        assertEquals("NO", seen[0]);
    }

    @Test
    public void httpErrorsAreReportedWithTheirMessages() {
        Map<String, String> badToken = new HashMap<>();
        badToken.put(AppConfig.keyApiToken, "nobody");
        // An unknown token maps to messageServerError, the same as for the money managers.
        assertEquals(AppConfig.messageServerError, send(l -> LogoutRequester.getInstance(context).sendRequest(l, AppConfig.logoutUrl, badToken))[1]);
        String[] missing = send(l -> LogoutRequester.getInstance(context).sendRequest(l, AppConfig.wsMobileV5Url + "/nosuchpage", paramsOf("retailer1")));
        assertEquals("ERROR", missing[0]);
        assertEquals(AppConfig.messageNotFound, missing[1]);
        // No answer at all (a closed port) is an error too.
        String[] noAnswer = {"ERROR", "Please Check The Internet Connection.. Internet Connection is slow."};
        assertArrayEquals(noAnswer, send(l -> UserProfileRequest.getInstance(context).sendRequest(l, "http://127.0.0.1:1/profile", paramsOf("retailer1"))));
        assertArrayEquals(noAnswer, send(l -> NotificationRequestManager.getInstance(context).sendRequest(l, "http://127.0.0.1:1/notifications", paramsOf("retailer1"))));
    }
}
