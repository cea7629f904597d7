/*
 * Queries a transaction's status and passes the server's statuscode straight through as the first
 * argument of the ResponseListener callback. serverRequest stores the listener and a tag, then
 * queues an ApiRequest handled by this object. onResponse reads statuscode and status from a JSON
 * object. onErrorResponse maps HTTP status codes to AppConfig messages and records every failure
 * to Crashlytics. One shared instance serves all callers, so replies reach the listener set by the
 * latest serverRequest.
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

public class TransactionStatusManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = TransactionStatusManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and shared from then on.
     */
    public static TransactionStatusManager mInstance;

    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ResponseListener responseListener;

    public TransactionStatusManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and an AppSession; later calls ignore their context.
     */
    public static TransactionStatusManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TransactionStatusManager(context);
            new AppSession(context);
        }
        return mInstance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {

            if (error.networkResponse != null && error.networkResponse.data != null) {

                int status = 0;
                if (error != null)
                    status = error.networkResponse.statusCode;

                // 404, 500, 503 and 504 each get their own AppConfig message; any other code, for
                // example 502, gets messageServerError.
                if (status == 404) {
                    responseListener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (status == 500) {
                    responseListener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (status == 503) {
                    responseListener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (status == 504) {
                    responseListener.onResult("ERROR", AppConfig.messageGatewayTimeout);
                } else {
                    responseListener.onResult("ERROR", AppConfig.messageServerError);
                }

                if (AppConfig.isDebugBuild)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseListener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Runs after the branches, so every error is recorded with the latest request's tag.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so a body that is not a JSON object throws and the listener
            // hears ERROR.
            JSONObject jobj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onResult("ELSE", "Server not Responding!");
            } else {

                // Both keys are required before branching; a reply missing either one goes to the
                // catch block.
                String statuscode = jobj.getString("statuscode");
                String status = jobj.getString("status");

                // SUCCESS and FAILED pass the server's status text; any other code, for example
                // "ABC", gives onResult("ABC", "Server not Responding!"), so the listener has to
                // handle codes beyond these two.
                if (statuscode.equals("SUCCESS")) {
                    responseListener.onResult(statuscode, status);

                } else if (statuscode.equals("FAILED")) {
                    responseListener.onResult(statuscode, status);

                } else {
                    responseListener.onResult(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Each call replaces the stored listener and the tag for every reply still pending.
     */
    public void serverRequest(ResponseListener listener, String url, final Map<String, String> mapParam) {
        this.responseListener = listener;

        // make a request
        Request<String> request = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.isDebugBuild)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // 300000 ms for the first attempt, then one retry at 600000 ms because multiplier 1
        // doubles the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));

        // Adding request to request queue
        mRequestQueue.add(request);
    }


}
