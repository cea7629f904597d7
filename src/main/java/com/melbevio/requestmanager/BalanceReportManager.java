/*
 * Sends a balance request through the shared Volley queue and turns the reply into callbacks on a
 * ResponseListener. serverRequest stores the listener and a tag built from the URL and parameters.
 * It then queues an ApiRequest with this object as both success and error handler, so Volley later
 * calls onResponse or onErrorResponse. getInstance hands out one shared instance, so the listener
 * and tag are always those of the latest serverRequest, even for a reply that is still in flight.
 * Error replies are mapped from HTTP status to an AppConfig message, and every error is also
 * recorded to Crashlytics with the tag.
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
import com.melbevio.model.BalanceSummary;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Loads a balance summary, stores it in the field and in AppDataHolder.balanceSummary, and
 * signals "RPD".
 */
public class BalanceReportManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BalanceReportManager.class.getSimpleName();
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static BalanceReportManager mInstance;

    /**
     * Holds the URL plus the parameter map's toString from the latest serverRequest, and prefixes
     * each Crashlytics report; it stays "blank" until the first request.
     */
    public String request_tag = "blank";
    public RequestQueue mRequestQueue;
    public ResponseListener responseListener;
    /**
     * Set to an empty BalanceSummary at the start of each reply, and replaced with the filled one
     * only when every key was read.
     */
    public BalanceSummary balanceSummary;

    public BalanceReportManager(Context context) {
        mRequestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the manager and an AppSession from the given context; later calls
     * ignore their context and return the same object.
     */
    public static BalanceReportManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BalanceReportManager(context);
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
        // Runs after the branches, so every error is reported to Crashlytics whether or not the
        // listener was called.
        FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            balanceSummary = new BalanceSummary();
            // Parsing runs before the emptiness check, so a body that is not a JSON object throws
            // here and the listener receives ERROR.
            JSONObject jobj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                responseListener.onResult("ELSE", "Server not Responding!");
            } else {
                BalanceSummary balanceSummary = new BalanceSummary();
                // Each getString throws when its key is missing, which sends the whole reply to
                // the catch block with nothing published.
                balanceSummary.setUser(jobj.getString("user"));
                balanceSummary.setRolename(jobj.getString("Rolename"));
                balanceSummary.setOpeningbal(jobj.getString("openingbal"));

                balanceSummary.setAddbalance(jobj.getString("addbalance"));
                balanceSummary.setBaltransfer(jobj.getString("baltransfer"));
                balanceSummary.setAddoldrefund(jobj.getString("addoldrefund"));

                balanceSummary.setCommission(jobj.getString("commission"));
                balanceSummary.setSurcharge(jobj.getString("surcharge"));
                balanceSummary.setTotalrecharge(jobj.getString("totalrecharge"));

                balanceSummary.setClosingbalance(jobj.getString("closingbalance"));
                balanceSummary.setExpectedclosing(jobj.getString("expectedclosing"));
                balanceSummary.setDiff(jobj.getString("diff"));

                // Only after all twelve keys were read does the same object go to the field and to
                // AppDataHolder, and then RPD goes out, so the listener can read either one when
                // notified.
                this.balanceSummary = balanceSummary;

                AppDataHolder.balanceSummary = balanceSummary;
                responseListener.onResult("RPD", "");
            }
        } catch (Exception e) {
            responseListener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(request_tag+" "+response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * Each call replaces the stored listener and tag, so replies to earlier requests that are
     * still pending also go to this listener.
     */
    public void serverRequest(ResponseListener listener, String url, final Map<String, String> mapParam) {
        this.responseListener = listener;

        // make a request
        Request<String> request = new ApiRequest(url, mapParam, this, this);

        if (AppConfig.isDebugBuild)
            Log.e(TAG, url.toString() + mapParam.toString());

        request_tag = url.toString() + mapParam.toString();
        // The first attempt waits 300000 ms (five minutes); the one retry, with multiplier 1,
        // doubles that to 600000 ms, so a failure can take about fifteen minutes to reach
        // onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1));

        // Adding request to request queue
        mRequestQueue.add(request);
    }


}
