/*
 * Fixes the method to POST and keeps the caller's map for Volley to encode as the form body.
 */
package com.melbevio.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Posts the parameter map as a form and hands the reply body on as text.
 */
public class ApiRequest extends StringRequest {
    public final Map<String, String> params;

    public ApiRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
        // Caching is off, so every post reaches the server instead of reusing a stored reply.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the stored map itself, not a copy, so changes made to it before the body is
        // built are sent.
        return params;
    }
}
