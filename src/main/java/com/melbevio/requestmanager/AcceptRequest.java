/*
 * Wraps one accept call in Volley and reports the outcome through a ResponseListener, using one
 * shared instance from getInstance. sendRequest stores the listener and a requestKey, then adds an
 * ApiRequest whose success and error callbacks are this object to the RequestQueue taken from
 * NetworkSingleton. onResponse reads statuscode and status from a JSON object, while
 * onErrorResponse picks a message by HTTP status and records the error in Crashlytics. Both
 * callbacks read the fields left by the latest sendRequest, so sendRequest must run first and
 * overlapping calls share one listener.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends an accept call and maps the server's statuscode to a listener result ("ACCEPT" on success).
 */
public class AcceptRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AcceptRequest.class.getSimpleName();
    public static AcceptRequest instance = null;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest; both callbacks report to whichever listener was set last.
     */
    public ResponseListener listener;
    /**
     * Labels Crashlytics reports and stays "blank" until the first sendRequest; for a HashMap, url
     * "/accept" with {id=7} gives "/accept{id=7}".
     */
    public String requestKey = "blank";

    public AcceptRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance on the first call only; later calls ignore context and return the same
     * object.
     */
    public static AcceptRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AcceptRequest(context);
            // An AppSession is constructed only alongside the first instance, and the object is
            // not kept.
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // errors without a server response are only reported to Crashlytics
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = (error != null) ? error.networkResponse.statusCode : 0;
                // Four statuses get their own message; any other, such as 502, falls through to
                // messageServerError.
                if (errorCode == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (errorCode == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (errorCode == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (errorCode == 504) {
                    listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                }else {
                    listener.onResult("ERROR", AppConfig.messageServerError);
                }

                if (AppConfig.isDebugBuild) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception while choosing a message still reaches the listener as a server error.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }

        // Runs after every branch, whether or not the listener was told, with requestKey naming
        // the call.
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject resp = new JSONObject(response);
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            }
            else {
                // getString throws if either key is missing, which sends the reply to the catch as
                // "ERROR".
                String statuscode = resp.getString("statuscode");
                String  status = resp.getString("status");
                // SUCCESS becomes "ACCEPT" with the server text. FAILED keeps code and text, so a
                // refused accept is not shown as done. Other codes get a generic message.
                if (statuscode.equals("SUCCESS"))
                    listener.onResult("ACCEPT", status);
                else if (statuscode.equals("FAILED"))
                    listener.onResult(statuscode, status);
                else
                    listener.onResult(statuscode, "Server not Responding!");
            }
        }
        catch (Exception e) {
            // Records the raw body with requestKey so the failing reply can be traced to its call.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> param){
        // Stored before queuing, because the callbacks read this field to find the caller.
        this.listener = listener;
        Request<String> apiRequest = new ApiRequest(url, param, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + param.toString());
        }
        this.requestKey = url.toString() + param.toString();
        // Volley waits 300000 ms (five minutes) on the first attempt and allows one retry, for
        // example after a timeout, with the timeout grown by 1f times itself to 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(apiRequest);
    }
}
