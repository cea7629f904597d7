/*
 * Sends a reject call through the shared Volley queue and turns the server's JSON reply into a
 * ResponseListener result, with "REJECT" standing for success. sendRequest stores the listener and
 * a requestKey, then queues an ApiRequest whose callbacks are this object. onResponse maps
 * statuscode SUCCESS, FAILED or any other value; onErrorResponse picks a message by HTTP status
 * and sends every error to Crashlytics. One shared instance holds one listener, so replies go to
 * the caller of the latest sendRequest.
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

public class RejectRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RejectRequest.class.getSimpleName();
    /**
     * Filled once by getInstance and shared by all callers.
     */
    public static RejectRequest instance = null;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each sendRequest; callbacks report to the last one set.
     */
    public ResponseListener listener;
    /**
     * Crashlytics label, "blank" until the first sendRequest, then the URL followed by the
     * parameter map's text.
     */
    public String requestKey = "blank";

    public RejectRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore context and return the first instance.
     */
    public static RejectRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RejectRequest(context);
            // An AppSession is constructed only with the first instance and not kept.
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
                // Only 404, 500, 503 and 504 have their own message; a 502, for example, gets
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
            // An exception while choosing a message still gives the listener a server error.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }

        // Runs after every branch, so each error is recorded with requestKey.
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
                // getString throws when statuscode or status is missing, ending in the catch with
                // "ERROR".
                String statuscode = resp.getString("statuscode");
                String  status = resp.getString("status");
                // SUCCESS becomes "REJECT" with the server text; FAILED passes code and text
                // through; any other code, say "PENDING", is passed as is with a generic message.
                if(statuscode.equals("SUCCESS"))
                    listener.onResult("REJECT", status);
                else if(statuscode.equals("FAILED"))
                    listener.onResult(statuscode, status);
                else
                    listener.onResult(statuscode, "Server not Responding!");
            }
        }
        catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
            // Records the raw body with requestKey so the failing reply can be matched to its
            // call.
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
        }

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> param){
        // Stored before queuing so the callbacks reach this caller.
        this.listener = listener;
        Request<String> apiRequest = new ApiRequest(url, param, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + param.toString());
        }
        this.requestKey = url.toString() + param.toString();
        // 300000 ms on the first attempt, then one retry with the timeout grown by 1f times itself
        // to 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(apiRequest);
    }
}
