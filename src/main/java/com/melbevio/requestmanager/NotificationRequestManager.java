/*
 * Loads notifications from a reply that is a JSON object. Its data array becomes NotificationItem
 * objects published in AppDataHolder.notifications, and its unreadcount goes to the listener under
 * the tag ND. AppSession lives in a static field that only getInstance sets, and onResponse needs
 * it to build each item's unique key. Each request is sent once with no retry, and exceptions and
 * HTTP errors are recorded to Crashlytics under the request key.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.notificationModel.NotificationItem;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends notification list requests on the shared Volley queue and handles their success and error
 * callbacks itself. One instance serves every caller; each request puts its own listener and key
 * back into the fields below before its callback runs.
 */
public class NotificationRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = NotificationRequestManager.class.getSimpleName();
    public static NotificationRequestManager instance;
    /**
     * Set only by getInstance; if the manager comes from the public constructor, this stays null
     * and onResponse fails on the first item, reporting the error text under ND.
     */
    public static AppSession appSession;
    public RequestQueue requestQueue;
    /**
     * Key of the request being handled; its callback lambda writes it back so Crashlytics records
     * name the right request.
     */
    public String requestKey = "blank";
    /**
     * The listener of the request whose reply is being handled; each request puts its own back
     * before its callback runs.
     */
    public ResponseListener listener;
    /**
     * Rebuilt on each reply; after a parse failure it may hold a partial list that is never
     * published.
     */
    public List<NotificationItem> notifications;

    public NotificationRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and stores its AppSession; later calls return the same
     * instance and ignore their context.
     */
    public static NotificationRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationRequestManager(context);
            appSession = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When there is no HTTP response, such as no connection or a timeout, the listener
            // is told to check the connection.
            NetworkResponse response = error.networkResponse;
            if ((response != null) && (response.data != null)) {
                // response is already known to be non-null here, so code is just the HTTP status.
                int code = (response != null) ? response.statusCode : 0;
                if (code == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (code == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (code == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (code == 504) {
                    listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                } else {
                    listener.onResult("ERROR", AppConfig.messageServerError);
                }
                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        //Track the Error using Firebase
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }
    @Override
    public void onResponse(String response) {
        // Default used when the reply has no data field, so a missing field yields an empty list
        // instead of an error.
        String jsonDataResponse = "[]";
        try {
            JSONObject jsonResponse;
            notifications = new ArrayList<>();
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                jsonResponse = new JSONObject(response);
                // Stays empty when unreadcount is absent, and the listener then receives ND with
                // an empty string.
                String unreadcount = "";
                if (jsonResponse.has("unreadcount")) {
                    unreadcount = jsonResponse.getString("unreadcount");
                }
                if (jsonResponse.has("data")) {
                    // Taken as text and parsed again as an array on the next line.
                    jsonDataResponse = jsonResponse.getString("data");
                }
                JSONArray jsonDataResponseArray = new JSONArray(jsonDataResponse);
                for (int i = 0; i < jsonDataResponseArray.length(); i++) {
                    jsonResponse = jsonDataResponseArray.getJSONObject(i);
                    NotificationItem notificationItem = new NotificationItem();
                    notificationItem.setId(jsonResponse.getString("id"));
                    notificationItem.setMessage(jsonResponse.getString("message"));
                    notificationItem.setTimestamp(jsonResponse.getString("timestamp"));
                    // The key joins the getUserId value, the session token, the item's opname and
                    // AppConfig.opNameSeparator; e.g. 7, abc and pay give 7abcpay followed by the
                    // separator. A missing id, message, timestamp or opname throws.
                    notificationItem.setUniqueKey(appSession.getUserId() + appSession.getSessionToken() + jsonResponse.getString("opname") + AppConfig.opNameSeparator);
                    notifications.add(notificationItem);
                }
                AppDataHolder.notifications = notifications;
                listener.onResult("ND", unreadcount);
            } else {
                // Null, empty or [] bodies publish an empty list and report zero unread.
                AppDataHolder.notifications = notifications;
                listener.onResult("ND", "0");
            }
        } catch (Exception e) {
            // Failures also use the ND tag, carrying the error text where the unread count would
            // be, and leave AppDataHolder.notifications unchanged.
            listener.onResult("ND", "Something wrong happening!!");
            //Track the Error using Firebase
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        final String key = url.toString() + params.toString();
        // The lambdas, not this, are the callbacks. Each captures its own listener and key, so a
        // reply reaches the caller that sent it even after later sendRequest calls have
        // overwritten the fields.
        Request<String> request = new ApiRequest(url, params,
                response -> { this.listener = listener; requestKey = key; onResponse(response); },
                error -> { this.listener = listener; requestKey = key; onErrorResponse(error); });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestKey = key;
        int socketTimeout = 5 * 60 * 1000;
        // Zero retries and zero backoff: each request goes out once and fails after 300000 ms
        // (five minutes) without a response.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
