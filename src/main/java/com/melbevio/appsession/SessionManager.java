/*
 * Adds nothing to AppSession: the constructor only hands the context on to it.
 */
package com.melbevio.appsession;

import android.content.Context;

/**
 * The stored session under the name the transfer and PayU screens use.
 */
public class SessionManager extends AppSession {
    public SessionManager(Context context) {
        super(context);
    }
}
