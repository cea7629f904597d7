/*
 * Instance forms of Checks.NetworkChecker.isConnected, reached as NetworkChecker.Companion; both
 * methods run the same test.
 */
package com.melbevio.config;

import android.content.Context;

/**
 * Checks.NetworkChecker under the form some screens call it.
 */
public class NetworkChecker {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public boolean isConnected(Context context) {
            return Checks.NetworkChecker.isConnected(context);
        }

        /**
         * Another name for isConnected.
         */
        public boolean isNetworkAvailable(Context context) {
            return Checks.NetworkChecker.isConnected(context);
        }
    }
}
