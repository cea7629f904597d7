/*
 * Sends one HTTP request with HttpURLConnection and returns the status code with the whole body as
 * bytes. send opens a fresh connection on each call, applies the timeouts and headers, writes a
 * UTF-8 body for POST, then reads the success or the error stream through readAll. The connection
 * is disconnected in finally on every path. Every I/O failure, a malformed URL included, comes out
 * as an IOException for the caller to retry.
 */
package com.cashfree.pg.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP client: one call per request, GET without a body and POST with one.
 */
public class NetworkConnection {
    /**
     * Applied separately to connecting and to reading, so each phase can wait up to 30 seconds.
     */
    public static final int TIMEOUT_MS = 30000;

    /** Status code and body of a reply. */
    public static final class Reply {
        public final int code;
        public final byte[] body;

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    public Reply send(String url, String body, ContentType contentType, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            // Set before the caller's headers, so an Accept header passed in replaces this one.
            c.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                // Set after the caller's headers, so on a POST this value overrides any
                // Content-Type passed in.
                c.setRequestProperty("Content-Type", contentType.value);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                c.setRequestMethod("GET");
            }
            int code = c.getResponseCode();
            // Codes of 400 and above read the error stream. That stream can be null when there is
            // no body, and that case gives an empty array.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            return new Reply(code, in == null ? new byte[0] : readAll(in));
        } finally {
            c.disconnect();
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks and closes the stream through try-with-resources, even
     * when a read fails.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
