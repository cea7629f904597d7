/*
 * Runs work on the main thread through one shared Handler.
 */
package com.cashfree.pg.core.api.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    /** Posts the work to the main thread's queue. */
    public static void runOnUIThread(Runnable runnable) {
        // post always queues, so the work runs later even when this is called on the main thread.
        MAIN.post(runnable);
    }
}
