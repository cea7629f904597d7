/*
 * Requests an order from the server and reports its id or its failure to a ResponseListener.
 * serverRequest stores the listener and a tag built from the URL and parameters, then queues an
 * ApiRequest with this object as both handlers. onResponse turns a JSON reply into RAZOR with the
 * order id, or FAILED with the server's status text. onErrorResponse maps HTTP status codes to
 * AppConfig messages and reports to Crashlytics. All callers share one instance, so every reply
 * goes to the listener of the latest serverRequest.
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

public class RazorOrderManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = RazorOrderManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and shared by every caller after it.
     */
    public static RazorOrderManager mInstance;

    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ResponseListener responseListener;

    public RazorOrderManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and an AppSession; later calls ignore their context.
     */
    public static RazorOrderManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RazorOrderManager(context);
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
        // Runs after the branches, so every error is recorded with the tag of the latest request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // Checked before parsing, so the literal bodies null, empty and [] give ELSE rather
            // than a parse error.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jobj = new JSONObject(response);

                    if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                        // Both statuscode and status are read before branching, so a reply missing
                        // either key lands in the catch block even when its code is SUCCESS.
                        String statuscode = jobj.getString("statuscode");
                        String status = jobj.getString("status");
                        // Exact, case-sensitive match; for example
                        // {"statuscode":"SUCCESS","status":"ok","orderid":"A1"} gives
                        // onResult("RAZOR","A1"), and any other code gives onResult("FAILED",
                        // status).
                        if (statuscode.equals("SUCCESS")) {
                            String orderid = jobj.getString("orderid");
                            responseListener.onResult("RAZOR", orderid);

                        } else {
                            responseListener.onResult("FAILED", status);
                        }
                    }
            }
        } catch (Exception e) {
            // Also reached when a SUCCESS reply has no orderid key.
            responseListener.onResult("ERROR", "Something wrong happening!!");
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());

            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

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
