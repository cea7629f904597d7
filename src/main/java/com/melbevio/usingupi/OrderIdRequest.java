/*
 * Sends one add-money order request through the shared Volley queue and reports back through a
 * single ResponseListener. A reply body is passed on unparsed under "ORDERID". An HTTP failure is
 * mapped to one of the configured messages under "ERROR" and recorded to Crashlytics together with
 * the last request.
 */
package com.melbevio.usingupi;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Asks the server for a new add-money order and hands its reply on whole under the tag "ORDERID"
 * (orderid, statuscode, status and what the order URL adds); errors come as "ERROR".
 */
public class OrderIdRequest implements Response.Listener<String>, Response.ErrorListener {

    public static OrderIdRequest instance;
    public RequestQueue requestQueue;
    /**
     * Each serverRequest call overwrites this field, so only the listener of the latest request
     * receives any reply.
     */
    public ResponseListener listener;
    public String lastRequest = "blank";

    public OrderIdRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static OrderIdRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OrderIdRequest(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // When there is no network response, for example a timeout or no connection, the code
        // counts as 0 and falls through to the generic server message.
        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            listener.onResult("ERROR", AppConfig.messageNotFound);
        } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            listener.onResult("ERROR", AppConfig.messageGenericError);
        } else if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
            listener.onResult("ERROR", AppConfig.messageMaintenance);
        } else if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
            listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
        } else {
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error));
    }

    @Override
    public void onResponse(String response) {
        listener.onResult("ORDERID", response);
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // This relies on Map.toString, so the text is the URL followed by "{key=value, ...}". It
        // is kept only for the crash record in onErrorResponse.
        lastRequest = url + params;
        Request<String> request = new ApiRequest(url, params, this, this);
        // One attempt: a repeated order request would create a second order.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 0, 0.0F));
        // With retries at zero, the five-minute timeout (300000 ms) is the only limit on waiting.
        requestQueue.add(request);
    }
}
