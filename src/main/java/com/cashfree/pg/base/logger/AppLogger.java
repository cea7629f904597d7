/*
 * Forwards error and warning messages to android.util.Log under the caller's tag; String.valueOf
 * turns a null message into "null", so Log never receives null.
 */
package com.cashfree.pg.base.logger;

import android.util.Log;

/**
 * Logging of the payment part, through android.util.Log.
 */
public final class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
