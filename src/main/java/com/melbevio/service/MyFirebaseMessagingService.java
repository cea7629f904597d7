/*
 * Handles Firebase Cloud Messaging. Data messages update stored balances, can trigger a beep and a
 * spoken amount through TextToSpeech, and are posted as a system notification that opens
 * NotificationsActivity. onCreate creates the AppSession and the TTS engine. The engine reports
 * back in onInit, which sets ttsReady and speaks a message recorded while it was starting, using
 * the speakFlag and messageBody fields that onMessageReceived writes. onMessageReceived sends
 * speaking messages to showAlertNotification and all others to showDefaultNotification. onNewToken
 * stores a refreshed token in AppSession and a private preferences file, then announces it with a
 * local broadcast.
 */
package com.melbevio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melbevio.R;
import com.melbevio.activity.NotificationsActivity;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements TextToSpeech.OnInitListener {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Incremented before each notification is built and used as its badge number; it belongs to
     * this instance, so it restarts at zero whenever the service is recreated.
     */
    public int notificationCounter = 0;
    /**
     * speakFlag and messageBody hold the latest message's speak flag and amount, so onInit can
     * speak them if the engine was not ready when the message arrived.
     */
    public String speakFlag = "false";
    public String messageBody = "";
    public String balance = "";
    public String dmrBalance = "";
    /**
     * Created in onCreate; it is only usable after onInit reports success with a supported
     * language, which is what ttsReady records.
     */
    public TextToSpeech tts;
    public boolean ttsReady;
    public Intent notificationIntent;
    public AppSession appSession;

    @Override
    @SuppressLint({"ShortAlarm", "DefaultLocale"})
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            super.onMessageReceived(remoteMessage);

            if (AppConfig.isDebugBuild) {
                Log.e("From", " = " + remoteMessage.getFrom());
            }
            if (AppConfig.isDebugBuild) {
                Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
            }

            // Messages without a data payload get no handling here.
            if (remoteMessage.getData().size() > 0) {

                if (AppConfig.isDebugBuild) {
                    Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());
                }

                try {
                    // Twelve-hour clock with an am/pm marker and two spaces between date and time,
                    // in the device's default locale and time zone; the text reaches
                    // NotificationsActivity as the time extra.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    Calendar cal = Calendar.getInstance();
                    String timestamp = sdf.format(cal.getTime());
                    // Each get returns null for an absent key; the later length or equals call
                    // then throws, the inner catch logs it, and no notification is shown.
                    String title = remoteMessage.getData().get(AppConfig.keyNotifTitle);
                    String body = remoteMessage.getData().get(AppConfig.keyNotifBody);
                    String img = remoteMessage.getData().get(AppConfig.keyNotifBgImage);
                    String enableSpeaking = remoteMessage.getData().get(AppConfig.keyEnableV);
                    String vamt = remoteMessage.getData().get(AppConfig.keyVamt);
                    speakFlag = remoteMessage.getData().get(AppConfig.keyEnableV);
                    messageBody = remoteMessage.getData().get(AppConfig.keyVamt);

                    balance = remoteMessage.getData().get(AppConfig.keyBalance);
                    dmrBalance = remoteMessage.getData().get(AppConfig.keyDmrBalance);

                    // An empty balance is skipped and a numeric one is stored in Double's text
                    // form, so "150" is saved as "150.0"; a non-numeric one throws
                    // NumberFormatException, which ends this message's handling in the catch
                    // below.
                    if (balance.length() > 0) {
                        Double currentBalance = Double.valueOf(balance);
                        appSession.saveBalance(currentBalance.toString());
                    }

                    if (dmrBalance.length() > 0) {
                        Double currentBalance = Double.valueOf(dmrBalance);
                        appSession.saveDmrBalance(currentBalance.toString());
                    }

                    // Runs after both balances are saved, so the listener sees the new values.
                    // The messaging library calls this off the main thread; the listener updates views.
                    if (AppConfig.homeActivityListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> AppConfig.homeActivityListener.onBalanceUpdate(appSession, null, "NO", ""));
                    }

                    // The fields are packed into JSON for the notification builders; org.json
                    // removes a key whose value is null, so a missing field makes their getString
                    // throw and no notification is posted.
                    JSONObject notificationObject = new JSONObject();
                    notificationObject.put(AppConfig.keyNotifTitle, title);
                    notificationObject.put(AppConfig.keyNotifBody, body);
                    notificationObject.put(AppConfig.keyNotifBgImage, img);
                    notificationObject.put(AppConfig.keyEnableV, enableSpeaking);
                    notificationObject.put(AppConfig.keyVamt, vamt);
                    notificationObject.put("timestamp", timestamp);

                    // Speaking needs both the message's flag and the user's setting to be the
                    // string "true"; otherwise only the default notification is posted, with no
                    // beep.
                    if (enableSpeaking.equals("true") && appSession.isTtsEnabled().equals("true")) {
                        // Plays the bundled beep sound as a ringtone, separate from any
                        // notification sound.
                        Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.beep);
                        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        ringtone.play();

                        // While the engine is still starting, nothing is spoken here and onInit
                        // speaks the message later. The phrase is the received prefix, the raw
                        // amount, then the currency suffix; the Hindi strings are used only for
                        // AppConfig.ttsLocaleHiIn, and the English ones for every other language.
                        if (ttsReady) {
                            if (appSession.getLanguage().equals(AppConfig.ttsLocaleEnIn)) {
                                appSession.saveNotificationSpeech(getString(R.string.en_tts_notification_received) + vamt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + vamt + getString(R.string.en_tts_notification_rs));
                            } else if (appSession.getLanguage().equals(AppConfig.ttsLocaleHiIn)) {
                                appSession.saveNotificationSpeech(getString(R.string.hi_tts_notification_received) + vamt + getString(R.string.hi_tts_notification_rs));
                                speak(getString(R.string.hi_tts_notification_received) + vamt + getString(R.string.hi_tts_notification_rs));
                            } else {
                                appSession.saveNotificationSpeech(getString(R.string.en_tts_notification_received) + vamt + getString(R.string.en_tts_notification_rs));
                                speak(getString(R.string.en_tts_notification_received) + vamt + getString(R.string.en_tts_notification_rs));
                            }
                        }
                        // The alert variant is posted whether or not the phrase was spoken.
                        showAlertNotification(notificationObject);
                    } else {
                        showDefaultNotification(notificationObject);
                    }
                } catch (Exception e) {
                    if (AppConfig.isDebugBuild) {
                        Log.e("Exception: ", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            appSession = new AppSession(getApplicationContext());
            // onInit receives the outcome of starting the engine named by
            // AppConfig.ttsEnginePackage; until it succeeds, onMessageReceived speaks nothing.
            tts = new TextToSpeech(getApplicationContext(), this, AppConfig.ttsEnginePackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Stops current speech and releases the engine; super.onDestroy still runs if this
            // throws.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            try {
                // The stored language is parsed as a language tag, and the same value is compared
                // below against AppConfig.ttsLocaleEnIn and AppConfig.ttsLocaleHiIn. If data is
                // missing or the language is unsupported, ttsReady stays false, and later messages
                // only beep and notify.
                int result = tts.setLanguage(Locale.forLanguageTag(appSession.getLanguage()));
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                    // Speaks a message that arrived while the engine was starting, using the
                    // fields copied in onMessageReceived.
                    if (speakFlag.equals("true") && appSession.isTtsEnabled().equals("true") && messageBody.length() > 0) {
                        if (appSession.getLanguage().equals(AppConfig.ttsLocaleEnIn)) {
                            appSession.saveNotificationSpeech(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                            speak(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                        } else if (appSession.getLanguage().equals(AppConfig.ttsLocaleHiIn)) {
                            appSession.saveNotificationSpeech(getString(R.string.hi_tts_notification_received) + messageBody + getString(R.string.hi_tts_notification_rs));
                            speak(getString(R.string.hi_tts_notification_received) + messageBody + getString(R.string.hi_tts_notification_rs));
                        } else {
                            appSession.saveNotificationSpeech(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                            speak(getString(R.string.en_tts_notification_received) + messageBody + getString(R.string.en_tts_notification_rs));
                        }
                    }
                    ttsReady = true;
                }
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    @Override
                    public void onDone(String s) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        if (AppConfig.isDebugBuild) {
            Log.e("TOKEN", refreshedToken);
        }
        // The token goes to AppSession here and again inside saveToken, and to the ah_firebase
        // preferences under regId; receivers registered with LocalBroadcastManager for
        // registrationComplete get it as the token extra.
        appSession.saveFcmToken(refreshedToken);
        saveToken(refreshedToken);

        onEmptyTokenReceived(refreshedToken);
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        onEmptyTokenReceived(refreshedToken);
    }

    /**
     * Default variant: channel "101010com.melbevio" at IMPORTANCE_DEFAULT, and the target
     * activity is opened with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public final void showDefaultNotification(JSONObject notification) {
        try {
            PendingIntent contentIntent;
            // Copies the object through its JSON text and reads four fields with getString, which
            // throws JSONException for an absent key; the catch then skips the notification and
            // reports the exception to Crashlytics.
            JSONObject json = new JSONObject(notification.toString());
            String title = json.getString(AppConfig.keyNotifTitle);
            String body = json.getString(AppConfig.keyNotifBody);
            String imageUrl = json.getString(AppConfig.keyNotifBgImage);
            String timestamp = json.getString("timestamp");

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", body);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so a tap opens NotificationsActivity with the newest message's title, body,
            // time and icon; FLAG_IMMUTABLE stops the receiver from altering them.
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String channel_id = "101010com.melbevio";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setShowWhen(false);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // setSound and setPriority take effect only before Android O; from O on, the channel's
            // settings decide sound and importance.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentIntent(contentIntent);
            builder.setContentInfo(getString(R.string.app_name));
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            builder.setColor(getColor(R.color.colorPrimary));
            builder.setLights(Color.RED, 1000, 300);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setNumber(++notificationCounter);
            builder.setChannelId(channel_id);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            try {
                // An empty URL skips the picture. Otherwise the image is downloaded and decoded on
                // the calling thread; a malformed URL or failed connection is an IOException,
                // caught here so the notification is still posted without it.
                if (!"".equals(imageUrl)) {
                    URLConnection url = new URL(imageUrl).openConnection();
                    Bitmap bitmap = BitmapFactory.decodeStream(url.getInputStream());
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(body);
                    builder.setStyle(bigPictureStyle);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel whose id already exists does not change its importance, so the
            // IMPORTANCE_DEFAULT given here applies only on the first creation.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(CHANNEL_DESCRIPTION);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification n = builder.build();
            // The fixed id 0 makes each new notification replace the previous one, including one
            // posted by the alert variant.
            notificationManager.notify(0, n);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance()
                    .recordException(e);
        }
    }

    public final void speak(String message) {
        try {
            // Nothing is spoken if the engine was never created or the user setting is not "true".
            if (tts != null && appSession.isTtsEnabled().equals("true")) {
                tts.setPitch(1.05f);
                tts.setSpeechRate(0.95f);
                // QUEUE_FLUSH drops anything queued or speaking, and the message is queued after a
                // single-space utterance; pitch 1.05 and rate 0.95 are relative to the engine's
                // normal 1.0.
                tts.speak(" ", TextToSpeech.QUEUE_FLUSH, null, "tts1");
                tts.speak(message, TextToSpeech.QUEUE_ADD, null, "tts2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onEmptyTokenReceived(String token) {
    }

    public final void saveToken(String refreshedToken) {
        // commit writes the preferences before returning; the token then also goes to a freshly
        // built AppSession.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ah_firebase", Context
                .MODE_PRIVATE)
                .edit();
        editor.putString("regId", refreshedToken);
        editor.commit();
        AppSession appSession = new AppSession(getApplicationContext());
        appSession.saveFcmToken(refreshedToken);
    }

    /**
     * Alert variant: its own channel "123456com.melbevio" at IMPORTANCE_HIGH, and no
     * FLAG_ACTIVITY_CLEAR_TOP; otherwise built like the default one.
     */
    public final void showAlertNotification(JSONObject notification) {
        try {
            PendingIntent contentIntent;
            JSONObject json = new JSONObject(notification.toString());
            String title = json.getString(AppConfig.keyNotifTitle);
            String body = json.getString(AppConfig.keyNotifBody);
            String imageUrl = json.getString(AppConfig.keyNotifBgImage);
            String timestamp = json.getString("timestamp");

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", body);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", imageUrl);
            // Uses the same target activity, request code and flags as the default variant; intent
            // flags do not count when PendingIntents are matched, so both variants share one
            // PendingIntent, and the newest notification overwrites its extras.
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String channel_id = "123456com.melbevio";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            // The posting time is shown, and no sound is set on the builder, so from Android O on
            // the channel decides the sound.
            builder.setShowWhen(true);
            builder.setContentIntent(contentIntent);
            builder.setContentInfo(getString(R.string.app_name));
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            builder.setColor(getColor(R.color.colorPrimary));
            builder.setLights(Color.RED, 1000, 300);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setNumber(++notificationCounter);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setChannelId(channel_id);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            try {
                if (!"".equals(imageUrl)) {
                    URLConnection url = new URL(imageUrl).openConnection();
                    Bitmap bitmap = BitmapFactory.decodeStream(url.getInputStream());
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(body);
                    builder.setStyle(bigPictureStyle);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // A separate channel id at IMPORTANCE_HIGH, which lets the system show these
                // notifications as heads-up pop-ups.
                NotificationChannel notificationChannel = new NotificationChannel(channel_id, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(CHANNEL_DESCRIPTION);
                notificationChannel.setShowBadge(true);
                notificationChannel.canShowBadge();
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Notification n = builder.build();
            notificationManager.notify(0, n);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance()
                    .log(TAG);
            FirebaseCrashlytics.getInstance()
                    .recordException(e);
        }
    }

    /**
     * Both strings are built once, when the class initializes, from AppConfig.appName; the name
     * labels the alert channel in system settings, and both channels share the description.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "Beep Notifications " + AppConfig.appName;
    public static final String CHANNEL_DESCRIPTION = "Beep Messaging " + AppConfig.appName;

}
