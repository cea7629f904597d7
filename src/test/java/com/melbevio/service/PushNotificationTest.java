/*
 * Delivers a push message to MyFirebaseMessagingService from a worker thread and checks the
 * notification it posts, the balance stored in AppSession, the home listener call and the spoken
 * text. receive sets things up in a fixed order before delivering: log in, install the listener,
 * create the service, make en-IN available, describe the beep sound and initialise speech. After
 * the worker joins, waitFor holds the test until the listener has run on the main thread. The two
 * tests differ only in the user logged in, which decides the channel and whether anything is
 * spoken.
 */
package com.melbevio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.google.firebase.messaging.RemoteMessage;
import com.melbevio.R;
import com.melbevio.activity.DealerCase;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A push message: the balances are stored, the home screen is told, the notification shows (and is spoken). */
public class PushNotificationTest extends DealerCase {
    /**
     * Each entry is the tag, "|" and the session's balance. One is added only when the listener
     * runs on the main looper, so a call from the worker thread leaves the list empty and the
     * refresh assertions fail.
     */
    private final List<String> refreshes = new ArrayList<>();

    private MyFirebaseMessagingService receive(String user, String enableSpeaking) throws InterruptedException {
        loginAs(user);
        // the home screen's listener updates views: it must be called on the main thread
        AppConfig.homeActivityListener = (session, info, tag, response) -> {
            if (Looper.myLooper() == Looper.getMainLooper()) refreshes.add(tag + "|" + session.get("balance"));
        };
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Registering the locale comes before onInit, so the service finds en-IN available when
        // speech is initialised.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("en-IN"));
        // the beep (R.raw.beep) as Robolectric's media player needs it described
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://com.melbevio/" + R.raw.beep)),
                new ShadowMediaPlayer.MediaInfo(150, 0));
        // onInit is called directly with SUCCESS, taking the place of the engine's callback so
        // that service.tts is ready before the message arrives.
        service.onInit(TextToSpeech.SUCCESS);
        RemoteMessage message = message("Money received", enableSpeaking);
        // delivered on the library's worker thread, as on a device
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        // join only guarantees onMessageReceived has returned. The listener call may still be
        // queued for the main looper, which is why waitFor follows.
        worker.join();
        waitFor(() -> !refreshes.isEmpty());
        return service;
    }

    private static RemoteMessage message(String title, String enableSpeaking) {
        // The data fields drive what the tests see: balance "4212" is stored and passed on as
        // "4212.0", vamt "500" appears in the spoken sentence, and enablev is the message's speech
        // flag.
        return new RemoteMessage.Builder("app@fcm").addData("title", title)
                .addData("body", "500.00 added by dealer1").addData("bgimage", "").addData("enablev", enableSpeaking)
                .addData("vamt", "500").addData("balance", "4212").addData("dmrbalance", "").build();
    }

    /** A second message replaces the notification, and tapping it opens the second message. */
    private void receiveAnother(MyFirebaseMessagingService service) {
        // This second message is delivered on the test thread. Its title must replace the first on
        // the same notification and in the intent saved for a tap.
        service.onMessageReceived(message("Cashback credited", "true"));
        assertEquals("Cashback credited", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cashback credited", shadowOf(shown().contentIntent).getSavedIntent().getStringExtra("title"));
    }

    private Notification shown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are read from notification id 0, so a second post with that id replaces
        // the first.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void spokenPushShowsTheAlertAndRefreshesTheBalance() throws Exception {
        MyFirebaseMessagingService service = receive("retailer1", "true");
        Notification n = shown();
        // The channel id differs between the spoken case here and dealer1's plain case.
        assertEquals("123456com.melbevio", n.getChannelId());
        assertEquals("Money received", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("500.00 added by dealer1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("4212.0", new AppSession(context).getBalance());
        // Exactly one refresh arrives, tagged "NO" and carrying the stored balance.
        assertEquals(List.of("NO|4212.0"), refreshes);
        assertEquals("Received rupees 500 in your wallet", shadowOf(service.tts).getLastSpokenText());
        receiveAnother(service);
    }

    /** Speech needs both the message's flag and the user's setting: otherwise the plain notification, silently. */
    @Test
    public void pushForAUserWithoutSpeechShowsThePlainNotification() throws Exception {
        MyFirebaseMessagingService service = receive("dealer1", "true");
        assertEquals("101010com.melbevio", shown().getChannelId());
        // The message's flag is "true" here too, yet nothing is spoken for dealer1, so the user's
        // setting alone turns speech off.
        assertNull(shadowOf(service.tts).getLastSpokenText());
        assertEquals(List.of("NO|4212.0"), refreshes);
        receiveAnother(service);
    }
}
