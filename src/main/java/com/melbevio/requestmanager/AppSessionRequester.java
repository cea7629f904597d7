/*
 * Sends a request through the shared Volley queue and, when a non-empty reply arrives, passes the
 * raw body to AppSession.saveSession. One instance is kept in a static field. lastRequest holds
 * the most recent URL and parameters, so errors and failed session saves are recorded in
 * Crashlytics next to the request text.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.util.Map;

public class AppSessionRequester implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Overwritten by every sendRequest, so if a second request is sent before the first reply,
     * Crashlytics records name the newer request.
     */
    public String lastRequest ;
    public static final String TAG = AppSessionRequester.class.getSimpleName();
    public com.android.volley.RequestQueue requestQueue;


    public static AppSessionRequester instance;
    /**
     * Set only inside getInstance, so onResponse relies on getInstance having run; built through
     * the public constructor alone, it stays null and saveSession ends in the catch block.
     */
    public static AppSession appSession;

    public AppSessionRequester(Context context){
            requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
            lastRequest = "blank";
    }


    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static AppSessionRequester getInstance(Context context){
        if (instance == null){
            instance = new AppSessionRequester(context);
            appSession = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error){

        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                    if (AppConfig.isDebugBuild) {
                        Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                    }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response){

        try {

            // These three bodies count as no data and are skipped, so the stored session keeps its
            // previous value.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {

            }

            else {
            appSession.saveSession(response);
            }
        }catch(Exception ex) {

            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));


            if (AppConfig.isDebugBuild) {

                Log.e(TAG, ex.toString());
            }
        }


        if (AppConfig.isDebugBuild) {

            Log.e(TAG, "Response  :: "+response.toString());
        }
    }




    public void sendRequest(ResponseListener listener, String url, final Map<String, String> params) {
        Request<String> request = new ApiRequest(url, params, this, this);

        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());

        }

        lastRequest = url.toString() + params.toString();

        // Volley waits 300000 ms (five minutes) for the first attempt and allows one retry; the
        // 1.0 multiplier adds the current timeout once, so the retry waits 600000 ms.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F)));

        requestQueue.add(request);
    }


}
