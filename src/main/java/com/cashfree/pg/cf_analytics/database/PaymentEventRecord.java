/*
 * Carries one stored payment event and, attached after reading, the user events and crash reports
 * that share its id; RequestFactory turns the whole record into an upload body. fromEventData
 * copies an EventData field by field for writing, with no child rows yet.
 */
package com.cashfree.pg.cf_analytics.database;

import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.event.EventData;

import java.util.ArrayList;
import java.util.List;

/** A PAYMENT_EVENT row with, once read back, its user events and crash reports. */
public class PaymentEventRecord {
    private final String id;
    private final String environment;
    private final String sdkVersion;
    private final String source;
    private final String requestId;
    private final String releaseVersion;
    private final String contexts;
    private final long timestamp;
    /**
     * Never null after construction, because a null argument becomes an empty list; RequestFactory
     * relies on this when it loops over the list.
     */
    private List<UserEventRecord> userEvents;
    /**
     * Starts empty, so a record read back without crash reports uploads an empty exceptions array.
     */
    private List<CrashReport> crashReports = new ArrayList<>();

    public PaymentEventRecord(String id, String environment, String sdkVersion, String source, String requestId,
                              String releaseVersion, String contexts, long timestamp, List<UserEventRecord> userEvents) {
        this.id = id;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
        this.userEvents = userEvents != null ? userEvents : new ArrayList<>();
    }

    /**
     * Passes null user events, which the constructor turns into an empty list.
     */
    public static PaymentEventRecord fromEventData(EventData e) {
        return new PaymentEventRecord(e.id, e.environment, e.sdkVersion, e.source, e.requestId, e.releaseVersion, e.contexts,
                e.timestamp, null);
    }

    public String getId() {
        return id;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getContexts() {
        return contexts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<UserEventRecord> getUserEvents() {
        return userEvents;
    }

    public void setUserEvents(List<UserEventRecord> userEvents) {
        this.userEvents = userEvents;
    }

    public List<CrashReport> getCrashReports() {
        return crashReports;
    }

    /**
     * Takes an ArrayList and keeps that same reference; RequestFactory reads the list when it
     * builds the upload body.
     */
    public void setCrashReports(ArrayList<CrashReport> crashReports) {
        this.crashReports = crashReports;
    }
}
