/*
 * A process-wide singleton that holds the raw config body as text. saveResponse stores the body,
 * getConfigResponse parses it again on every call, and clear drops it.
 */
package com.cashfree.pg.ui.hidden.persistence;

import com.cashfree.pg.ui.hidden.network.response.models.ConfigResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last order config the gateway sent, kept for the payment in progress (cleared when a new
 * payment starts).
 */
public final class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();
    /**
     * volatile, so a body saved on one thread is seen by readers on other threads.
     */
    private volatile String configBody;

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public void saveResponse(String body) {
        configBody = body;
    }

    /** The cached config parsed anew, or null when nothing (or no JSON) is cached. */
    public ConfigResponse getConfigResponse() {
        // The field is read once into a local, so a concurrent clear cannot turn the value to null
        // between the check and the parse.
        String body = configBody;
        if (body == null) return null;
        try {
            return ConfigResponse.parse(new JSONObject(body));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public void clear() {
        configBody = null;
    }
}
