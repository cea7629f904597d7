/*
 * Immutable copy of one Event in the shape of a USER_EVENT row.
 */
package com.cashfree.pg.cf_analytics.database;

import com.cashfree.pg.cf_analytics.event.Event;

/** A USER_EVENT row. */
public class UserEventRecord {
    private final String id;
    private final String name;
    private final String networkType;
    private final String freeRam;
    private final String extraParams;
    private final long timestamp;

    public UserEventRecord(String id, String name, String networkType, String freeRam, String extraParams, long timestamp) {
        this.id = id;
        this.name = name;
        this.networkType = networkType;
        this.freeRam = freeRam;
        this.extraParams = extraParams;
        this.timestamp = timestamp;
    }

    /**
     * The row's id is the event's requestId, which joins it to the PAYMENT_EVENT row whose _id is
     * that request id, as doPayment records it.
     */
    public static UserEventRecord fromEvent(Event event) {
        return new UserEventRecord(event.requestId, event.name, event.networkType, event.freeRam, event.extraParams, event.timestamp);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getFreeRam() {
        return freeRam;
    }

    /**
     * Holds JSON object text that RequestFactory parses back, so text that is no JSON object
     * leaves the upload body as {}.
     */
    public String getExtraParams() {
        return extraParams;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
