/*
 * Flattens a PaymentEventRecord with its user events and crash reports into one JSON body, and
 * pairs it with a target URL and the upload id. Stored JSON texts (extra params, crash values,
 * contexts) are parsed back into nested JSON rather than sent as strings.
 */
package com.cashfree.pg.cf_analytics.network.request;

import android.content.Context;

import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.database.PaymentEventRecord;
import com.cashfree.pg.cf_analytics.database.UserEventRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the upload of one payment event with its user events and crash reports. The events go to
 * the gateway's host; the system property melbevio.server replaces it (the stand-in backend in
 * tests).
 */
public final class RequestFactory {
    private RequestFactory() {
    }

    /** An upload: where it goes, its JSON body and the id it is sent under. */
    public static final class EventUpload {
        public final String url;
        public final String body;
        public final String id;

        EventUpload(String url, String body, String id) {
            this.url = url;
            this.body = body;
            this.id = id;
        }
    }

    /**
     * Reads getUserEvents and getCrashReports without null checks, so both lists must be non-null,
     * as the record's constructor and field default make them.
     */
    public static EventUpload create(PaymentEventRecord record, String id, Context context) {
        JSONObject o = new JSONObject();
        try {
            JSONArray events = new JSONArray();
            for (UserEventRecord e : record.getUserEvents()) {
                events.put(new JSONObject().put("name", e.getName()).put("network_type", e.getNetworkType())
                        .put("free_ram", e.getFreeRam()).put("extra_params", new JSONObject(e.getExtraParams()))
                        .put("timestamp", e.getTimestamp()));
            }
            JSONArray crashes = new JSONArray();
            for (CrashReport c : record.getCrashReports()) {
                crashes.put(new JSONObject().put("level", c.getLevel()).put("culprit", c.getCulprit())
                        .put("values", new JSONArray(c.getValues())).put("timestamp", c.getTimestamp()));
            }
            // The top-level keys are put only after both arrays are built, so a parse failure
            // inside either loop leaves the body as {}; a failure in contexts keeps only the keys
            // put before it.
            o.put("id", id).put("environment", record.getEnvironment()).put("sdk_version", record.getSdkVersion())
                    .put("release_version", record.getReleaseVersion()).put("source", record.getSource())
                    .put("request_id", record.getRequestId()).put("contexts", new JSONObject(record.getContexts()))
                    .put("timestamp", record.getTimestamp()).put("package", context.getPackageName())
                    .put("events", events).put("exceptions", crashes);
        } catch (JSONException e) {
            // Stored texts that are no JSON leave the rest of the body out; the server refuses it.
        }
        // The melbevio.server property, when set, replaces the default host; the events path is
        // appended to whichever host is used.
        return new EventUpload(System.getProperty("melbevio.server", "https://api.cashfree.com") + "/pg/sdk/events",
                o.toString(), id);
    }
}
