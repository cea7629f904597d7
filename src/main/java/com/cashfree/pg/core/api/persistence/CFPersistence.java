/*
 * Process-wide holder of the current request id, written by doPayment and read wherever the id is
 * needed later.
 */
package com.cashfree.pg.core.api.persistence;

/**
 * State of the payment in progress: its request id, set when the payment starts.
 */
public final class CFPersistence {
    private static final CFPersistence INSTANCE = new CFPersistence();
    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile String requestId = "";

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
