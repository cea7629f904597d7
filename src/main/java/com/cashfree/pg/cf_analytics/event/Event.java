/*
 * Snapshot taken when the event is constructed: the time, the caller's params as JSON text, and
 * the device's current network type and available memory.
 */
package com.cashfree.pg.cf_analytics.event;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;

import java.util.Map;

/** Something the user did during a payment, with the device's network type and free memory then. */
public class Event {
    public final String requestId;
    public final String name;
    public final String networkType;
    public final String freeRam;
    public final String extraParams;
    public final long timestamp;

    @SuppressWarnings("deprecation")
    public Event(String requestId, Map<String, String> params, String eventName, Context context) {
        this.requestId = requestId;
        this.name = eventName;
        // The params become JSON object text stored in extra_params, e.g. a map from "a" to "1"
        // gives {"a":"1"}.
        this.extraParams = new JSONObject(params).toString();
        this.timestamp = System.currentTimeMillis();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network, or no ConnectivityManager, the type is "NONE"; otherwise it is
        // the network's type name.
        this.networkType = active == null ? "NONE" : active.getTypeName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Without an ActivityManager the MemoryInfo keeps its default of zero, so freeRam becomes
        // "0".
        if (am != null) am.getMemoryInfo(memory);
        this.freeRam = String.valueOf(memory.availMem);
    }
}
