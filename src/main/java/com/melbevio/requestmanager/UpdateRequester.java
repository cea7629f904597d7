/*
 * Sends an update request through the shared Volley queue and maps the statuscode of the JSON
 * reply to a listener result: SUCCESS becomes UPDATE with the server's status text, and any other
 * code is passed on as the result type. The listener and lastRequest live on the singleton and are
 * replaced by every sendRequest, so the listener set last receives the reply. Errors with a
 * response body become AppConfig messages, and every failure is recorded in Crashlytics.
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

public class UpdateRequester implements Response.Listener<String>, Response.ErrorListener {


    public String lastRequest = "blank";
    public static final String TAG = UpdateRequester.class.getSimpleName();
   public com.android.volley.RequestQueue requestQueue;
   public ResponseListener listener;
   public static UpdateRequester instance;
    public UpdateRequester(Context context){
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }


    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static UpdateRequester getInstance(Context context){
        if (instance == null){
            instance = new UpdateRequester(context);
            new com.melbevio.appsession.AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error){

        try {
            // Only errors with a body are mapped: 404, 500, 503 and 504 get specific AppConfig
            // messages, and any other code gets the server-error text.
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
            // Parsed as a JSON object before the empty check, so a body that is not an object
            // throws and is reported as ERROR from the catch.
            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            }

            else {
                String statuscode = jsonObject.getString("statuscode");
                String message = jsonObject.getString("status");

               // SUCCESS gives onResult("UPDATE", status) and FAILED gives onResult("FAILED",
               // status); another code such as "LOCKED" gives onResult("LOCKED", "Server not
               // Responding!").
               if (statuscode.equals("SUCCESS")) {
                    listener.onResult("UPDATE", message);
                } else if (statuscode.equals("FAILED")) {

                    listener.onResult(statuscode, message);
              } else {
                    listener.onResult(statuscode, "Server not Responding!");
                }

            }
        }catch(Exception ex) {
            // Reached for a body that is not an object or for a reply missing statuscode or
            // status.
            listener.onResult("ERROR", "Something wrong happening!!");

            if (AppConfig.isDebugBuild) {

                Log.e(TAG, ex.toString());
            }
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
        }


        if (AppConfig.isDebugBuild) {

            Log.e(TAG, "Response  :: "+response);
        }
    }




    public void sendRequest(ResponseListener listener, String url,	final Map<String, String> params) {
        this.listener=listener;
        Request<String> request = new ApiRequest(url,params ,this , this);
        if(AppConfig.isDebugBuild)
        {
            Log.e(TAG, url.toString()+params.toString());

        }
        lastRequest = url.toString()+params.toString();
        // The first attempt waits 300000 ms and one retry is allowed; the 1.0 multiplier raises
        // the retry's timeout to 600000 ms.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F)));


        requestQueue.add(request);
    }


}
