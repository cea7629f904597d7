/*
 * Static helpers for error replies and request ids.
 */
package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public final class CFUtil {
    private CFUtil() {
    }

    /** An error reply of the gateway ({"message", "description"}) as a CFErrorResponse. */
    public static CFErrorResponse getResponseFromError(JSONObject error) {
        // A missing message becomes "Something went wrong" and a missing description becomes "";
        // passing getNoInternetJSON() gives its two texts.
        return new CFErrorResponse(error.optString("message", "Something went wrong"), error.optString("description", ""));
    }

    public static JSONObject getNoInternetJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("message", "No internet connection");
            o.put("description", "Please check your internet connection and try again.");
        } catch (JSONException e) {
            // Fixed keys and texts: not reached.
        }
        return o;
    }

    /** A new request id for the order token in the environment, usable in a URL path. */
    public static String getRequestId(String token, String environment) {
        // The first letter of the environment in lower case, then the token's hashCode as eight
        // hex digits, then System.nanoTime() in hex; e.g. SANDBOX and "abc" give "s00017862"
        // followed by the time part.
        return String.format(Locale.ROOT, "%s%08x%x", environment.substring(0, 1).toLowerCase(Locale.ROOT),
                String.valueOf(token).hashCode(), System.nanoTime());
    }
}
