/*
 * Wraps one EventUpload in a network request that reports its outcome as a single Boolean. of
 * builds it with the caller's executor and network checks, and send posts the upload's body to its
 * URL. Each listener method maps one outcome: only onResponse gives true, and every other outcome
 * gives false.
 */
package com.cashfree.pg.cf_analytics.handler;

import com.cashfree.pg.base.Callback;
import com.cashfree.pg.cf_analytics.network.request.RequestFactory;
import com.cashfree.pg.network.BaseNetworkRequest;
import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkChecks;
import com.cashfree.pg.network.NetworkConnection;
import com.cashfree.pg.network.NetworkResponseListener;

import java.util.Collections;
import java.util.concurrent.ExecutorService;

/**
 * Sends one analytics upload; the callback hears true once the server took it, false otherwise.
 */
public final class RequestHandler extends BaseNetworkRequest implements NetworkResponseListener {
    private final RequestFactory.EventUpload upload;
    private final Callback<Boolean> callback;

    private RequestHandler(RequestFactory.EventUpload upload, ExecutorService executor, NetworkChecks checks, Callback<Boolean> callback) {
        super("AnalyticsRequest", ContentType.APPLICATION_JSON, new NetworkConnection(), executor);
        this.upload = upload;
        this.callback = callback;
        setNetworkChecks(checks);
        // Registering itself routes the base request's outcomes to the methods below, which turn
        // them into the callback's Boolean.
        setResponseListener(this);
    }

    public static RequestHandler of(RequestFactory.EventUpload upload, ExecutorService executor, NetworkChecks checks,
                                    Callback<Boolean> callback) {
        return new RequestHandler(upload, executor, checks, callback);
    }

    public void send(String id) {
        // The id travels as the x-request-id header; the body and the URL come from the
        // EventUpload fixed at construction.
        execute(upload.url, upload.body, Collections.singletonMap("x-request-id", id));
    }

    @Override
    public String getDescription() {
        // The identifier plus the upload id, e.g. "<identifier> abc" for id abc, so two uploads
        // are told apart.
        return getIdentifier() + " " + upload.id;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onResponse(byte[] response) {
        callback.onResult(true);
    }

    public void onError(byte[] response) {
        callback.onResult(false);
    }

    public void onErrorAfterRetry() {
        callback.onResult(false);
    }

    public void onNetworkNotConnected() {
        callback.onResult(false);
    }

    public void onRequestCancelled() {
        callback.onResult(false);
    }
}
