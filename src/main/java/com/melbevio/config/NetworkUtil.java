/*
 * One instance method, reached through NetworkUtil.Companion, that runs
 * Checks.NetworkChecker.isConnected.
 */
package com.melbevio.config;

import android.content.Context;

/**
 * Checks.NetworkChecker under the form the transfer screen calls it.
 */
public class NetworkUtil {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public boolean isConnected(Context context) {
            return Checks.NetworkChecker.isConnected(context);
        }
    }
}
