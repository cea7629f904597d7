/*
 * Keeps one shared manager in a static field: the first getInstance call creates it with that
 * call's context, and later calls return it unchanged, ignoring their context.
 */
package com.melbevio.clare.clareimps;

import android.content.Context;

import com.melbevio.spdmr.sprequestdmr.DmrRequestManager;

/**
 * The customer look-up of the money-transfer screen: a DmrRequestManager with its own listener.
 */
public class ClareRequestManager extends DmrRequestManager {
    public static ClareRequestManager instance;

    public ClareRequestManager(Context context) {
        super(context);
    }

    /**
     * synchronized stops two threads from each creating an instance.
     */
    public static synchronized ClareRequestManager getInstance(Context context) {
        if (instance == null) instance = new ClareRequestManager(context);
        return instance;
    }
}
