/*
 * Static connectivity helper over Android's ConnectivityManager; the checkout wraps it as its
 * NetworkChecks.
 */
package com.cashfree.pg.network;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfo {
    /**
     * Private constructor: the class is never instantiated.
     */
    private NetworkInfo() {
    }

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
