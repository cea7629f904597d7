/*
 * Public final fields set once by the constructor; PaymentEventRecord.fromEventData copies them
 * into the shape of a PAYMENT_EVENT row. doPayment fills id and requestId with the same request
 * id.
 */
package com.cashfree.pg.cf_analytics.event;

/** The payment a checkout runs for, as analytics records it. */
public class EventData {
    public final String id;
    public final String environment;
    public final String sdkVersion;
    public final String source;
    public final String requestId;
    public final String releaseVersion;
    public final String contexts;
    /**
     * Milliseconds since the epoch, as doPayment passes System.currentTimeMillis().
     */
    public final long timestamp;

    public EventData(String id, String environment, String sdkVersion, String source, String requestId, String releaseVersion,
                     String contexts, long timestamp) {
        this.id = id;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
    }
}
