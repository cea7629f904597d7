/*
 * Offers one connectivity test under several call forms, all reducing to
 * NetworkChecker.isConnected, plus a strict check for dates typed on report screens.
 */
package com.melbevio.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks, under every form the screens call them.
 */
public class Checks {
    public static final Companion Companion = new Companion();
    public static final NetworkChecker networkChecker = new NetworkChecker();

    public static class NetworkChecker {
        public static boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // False when there is no connectivity service or no active network, otherwise the
            // active network's connected state.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        /**
         * isNetworkAvailable and isOnline are the same test under other names.
         */
        public static boolean isNetworkAvailable(Context context) {
            return isConnected(context);
        }

        public static boolean isOnline(Context context) {
            return isConnected(context);
        }
    }

    public static class Companion {
        public boolean isConnected(Context context) {
            return NetworkChecker.isConnected(context);
        }
    }

    // reports: dates typed or picked on the report screens
    public static class DateValidator {
        /** True for a real calendar date in AppConfig.displayDateFormat (dd-MM-yyyy). */
        public static boolean isValidDate(String text) {
            // A new formatter per call, so no SimpleDateFormat is shared between callers; with
            // lenient parsing off, a day past the month's end fails instead of rolling over.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(AppConfig.displayDateFormat, java.util.Locale.ENGLISH);
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            // null is false; the position check rejects trailing text, which parse would otherwise
            // ignore after a valid date.
            return text != null && format.parse(text, position) != null && position.getIndex() == text.length();
        }
    }
}
