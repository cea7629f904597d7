/*
 * Immutable holder for one USER_EXCEPTION row. Its id joins it to its PAYMENT_EVENT row, and
 * values holds the exceptions as JSON array text that RequestFactory parses with new JSONArray, so
 * text that is no JSON array leaves that upload body as {}.
 */
package com.cashfree.pg.cf_analytics.crash;

/**
 * A crash stored under a payment event's id: level, culprit ("Class in method"), the exceptions as
 * a JSON array text and the time.
 */
public class CrashReport {
    private final String id;
    private final String values;
    private final String level;
    private final String culprit;
    private final long timestamp;

    public CrashReport(String id, String values, String level, String culprit, long timestamp) {
        this.id = id;
        this.values = values;
        this.level = level;
        this.culprit = culprit;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getValues() {
        return values;
    }

    public String getLevel() {
        return level;
    }

    public String getCulprit() {
        return culprit;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
