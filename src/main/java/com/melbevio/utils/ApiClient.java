/*
 * Holds one shared OkHttpClient and builds unexecuted POST calls with a JSON body. The caller must
 * enqueue or execute each returned Call once.
 */
package com.melbevio.utils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the requests that post a JSON body; the caller enqueues the call.
 */
public class ApiClient {
    public static ApiClient instance;
    /**
     * Sharing one client lets every call reuse its connection pool and dispatcher threads.
     */
    public final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** A POST of the JSON text to url. */
    public Call postJson(String url, String json) {
        // RequestBody.create with a String encodes the text in the charset of the media type, here
        // UTF-8.
        RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        return client.newCall(new Request.Builder().url(url).post(body).build());
    }
}
