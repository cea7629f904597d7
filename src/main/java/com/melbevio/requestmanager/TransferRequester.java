/*
 * Sends a transfer request through the shared Volley queue and maps the statuscode of the JSON
 * reply to a listener result: SUCCESS becomes W2W, while FAILED and any other code are passed on
 * as the result type. sendRequest stores the listener and lastRequest on the singleton before
 * queueing. Volley calls back into this object, so the listener set last receives the result.
 * Unlike the other requesters in this package, its retry policy allows no retry.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.util.Map;

public class TransferRequester implements Response.Listener<String>, Response.ErrorListener {

   /**
    * Assigned in the constructor and overwritten by every sendRequest; Crashlytics records carry
    * the value it holds when the callback runs.
    */
   public String lastRequest;
    public static final String TAG = TransferRequester.class.getSimpleName();
   public com.android.volley.RequestQueue requestQueue;
   public ResponseListener listener;
   public static TransferRequester instance;


    public TransferRequester(Context context){
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
        this.lastRequest = "blank";
    }


    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static TransferRequester getInstance(Context context){
        if (instance == null){
            instance = new TransferRequester(context);
            new com.melbevio.appsession.AppSession(context);
        }
        return instance;
    }

    /**
     * Errors without a response body report ERROR with the connection message. Every error is
     * recorded in Crashlytics with lastRequest.
     */
    @Override
    public void onErrorResponse(VolleyError error){

        try {
            // 404, 500, 503 and 504 each pick a specific AppConfig message; other codes that come
            // with a body, such as 401, get the general server-error text.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                NetworkResponse networkResponse = error.networkResponse;
                int responseCode = 0;
                if (networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                if (responseCode == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (responseCode == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (responseCode == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (responseCode == 504) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response){
        try {
            // Parsed as a JSON object first, so a body that is not an object throws and the
            // listener gets ERROR from the catch.
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);

            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            }

            else {
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

               // Worked cases: SUCCESS gives onResult("W2W", status); FAILED gives
               // onResult("FAILED", status); "PENDING" gives onResult("PENDING", "Server not
               // Responding!").
               if (statuscode.equals("SUCCESS")) {
                    listener.onResult("W2W", message);
                } else if (statuscode.equals("FAILED")) {

                    listener.onResult(statuscode, message);
              } else {
                    listener.onResult(statuscode, "Server not Responding!");
                }

            }
        }catch(Exception ex) {
            listener.onResult("ERROR", "Something wrong happening!!");

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));

            if (AppConfig.isDebugBuild) {

                Log.e(TAG, ex.toString());
            }
        }


        if (AppConfig.isDebugBuild) {

            Log.e(TAG, "Response  :: "+response);
        }
    }




    public void sendRequest(ResponseListener listener, String url,	final Map<String, String> params) {
        this.listener=listener;
        lastRequest = url.toString()+params.toString();
        Request<String> request = new ApiRequest(url,params ,this , this);
        if(AppConfig.isDebugBuild)
        {
            Log.e(TAG, url.toString()+params.toString());

        }
        // Zero retries: Volley makes a single attempt with a 300000 ms timeout and never resends
        // the transfer; the 0.0 multiplier has nothing to scale.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                0,
                0.0F)));


        requestQueue.add(request);
    }


}
