/*
 * Runs one HTTP request per execute call on the executor the subclass supplies, reporting to the
 * listener set beforehand. execute clears the cancel flag and submits run. run checks connectivity
 * through the optional NetworkChecks, then loops over NetworkConnection.send and maps each status
 * or failure to one listener call. cancel sets a volatile flag that run checks before each try and
 * after each send or failure, and it also cancels the submitted task. Once run has called onStart,
 * every path reaches onFinish through finally.
 */
package com.cashfree.pg.network;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * One HTTP request run on an executor. The listener hears onStart, then one outcome (onResponse,
 * onError, onErrorAfterRetry, onNetworkNotConnected or onRequestCancelled), then onFinish.
 * Connection failures are retried MAX_TRIES times in all.
 */
public abstract class BaseNetworkRequest {
    /**
     * Counts tries in total, not retries: IOExceptions on tries 1 and 2 lead to a new send, and
     * one on try 3 ends with onErrorAfterRetry.
     */
    public static final int MAX_TRIES = 3;

    private final String identifier;
    private final ContentType contentType;
    private final NetworkConnection connection;
    private final ExecutorService executor;
    private NetworkChecks networkChecks;
    private NetworkResponseListener listener;
    /**
     * Volatile because cancel writes it on the caller's thread while run reads it on the executor
     * thread.
     */
    private volatile boolean cancelled;
    private Future<?> running;

    public BaseNetworkRequest(String identifier, ContentType contentType, NetworkConnection connection, ExecutorService executor) {
        this.identifier = identifier;
        this.contentType = contentType;
        this.connection = connection;
        this.executor = executor;
    }

    public abstract String getDescription();

    public String getIdentifier() {
        return identifier;
    }

    public void setNetworkChecks(NetworkChecks networkChecks) {
        this.networkChecks = networkChecks;
    }

    public void setResponseListener(NetworkResponseListener listener) {
        this.listener = listener;
    }

    /** Sends body (POST; null gives GET) with the headers to url. */
    public void execute(String url, String body, Map<String, String> headers) {
        // Clearing the flag lets a request that was cancelled earlier run again. listener and
        // networkChecks are read only when run starts, so their setters belong before this call.
        cancelled = false;
        // Each call replaces running, so cancel reaches only the latest submission.
        running = executor.submit(() -> run(url, body, headers));
    }

    /** The listener hears onRequestCancelled instead of the outcome. */
    public void cancel() {
        cancelled = true;
        // cancel(true) also interrupts the executor thread if the task is already running.
        if (running != null) running.cancel(true);
    }

    private void run(String url, String body, Map<String, String> headers) {
        // Without a listener, events go to a no-op Silent, so the rest of run needs no null
        // checks.
        NetworkResponseListener l = listener != null ? listener : new Silent();
        l.onStart();
        try {
            // With no NetworkChecks set, the request is always sent.
            if (networkChecks != null && !networkChecks.isNetworkConnected()) {
                l.onNetworkNotConnected();
                return;
            }
            // Has no loop bound; it exits only through a return, and a failed try is retried at
            // once with no wait.
            for (int attempt = 1; ; attempt++) {
                if (cancelled) {
                    l.onRequestCancelled();
                    return;
                }
                try {
                    NetworkConnection.Reply reply = connection.send(url, body, contentType, headers);
                    // A reply that arrives after cancel is dropped and reported as a cancellation.
                    if (cancelled) {
                        l.onRequestCancelled();
                    } else if (reply.code >= 200 && reply.code < 300) {
                        l.onResponse(reply.body);
                    } else {
                        l.onError(reply.body);
                    }
                    return;
                } catch (IOException e) {
                    if (cancelled) {
                        l.onRequestCancelled();
                        return;
                    }
                    if (attempt >= MAX_TRIES) {
                        l.onErrorAfterRetry();
                        return;
                    }
                }
            }
        } finally {
            l.onFinish();
        }
    }

    private static final class Silent implements NetworkResponseListener {
        public void onStart() {}
        public void onFinish() {}
        public void onResponse(byte[] response) {}
        public void onError(byte[] response) {}
        public void onErrorAfterRetry() {}
        public void onNetworkNotConnected() {}
        public void onRequestCancelled() {}
    }
}
