/*
 * Callback contract for BaseNetworkRequest.run. An implementation that touches views must move to
 * the main thread, as the checkout does with runOnUiThread.
 */
package com.cashfree.pg.network;

/**
 * Events of one request, called on the request's executor thread.
 */
public interface NetworkResponseListener {
    void onStart();

    void onFinish();

    /** A reply with a 2xx status and its body. */
    void onResponse(byte[] response);

    /** A reply with an error status and its body. */
    void onError(byte[] response);

    /** The connection failed on every try. */
    void onErrorAfterRetry();

    /**
     * Reported instead of sending when NetworkChecks says the device is offline.
     */
    void onNetworkNotConnected();

    void onRequestCancelled();
}
