/*
 * Fetches a JSON array of complaint entries through the shared Volley queue and copies every field
 * of each element into a ComplainDetail. sendRequest stores the caller's listener and a
 * requestKey, then queues an ApiRequest whose callbacks are this object. onResponse builds a fresh
 * list in the history field and publishes it only after every element has parsed. The listener and
 * requestKey live on the single shared instance, so replies go to the caller of the most recent
 * sendRequest.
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
import com.melbevio.model.ComplainDetail;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the complaint history into AppDataHolder.complainDetails as ComplainDetail entries and signals
 * the listener with "HISTORY".
 */
public class HistoryListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = HistoryListRequest.class.getSimpleName();
    /**
     * Filled once by getInstance and reused by every later caller.
     */
    public static HistoryListRequest instance = null;
    /**
     * Replaced with a new list at the start of each response, so a reference taken earlier keeps
     * the older entries.
     */
    public List<ComplainDetail> history;
    public RequestQueue requestQueue;
    /**
     * Holds only the latest caller's listener; a response still in flight is delivered to it.
     */
    public ResponseListener listener;
    /**
     * Crashlytics label, "blank" until the first sendRequest.
     */
    public String requestKey = "blank";

    public HistoryListRequest(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore context and return the first instance.
     */
    public static HistoryListRequest getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryListRequest(context);
            // An AppSession is constructed only with the first instance and then dropped.
            new AppSession(context);
        }
        return instance;
    }

    /**
     * Crashlytics records every error. The listener gets "ERROR", with the message chosen by status
     * 404, 500, 503, 504 or any other, or, with no server response, to check the connection.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorCode = (error != null) ? error.networkResponse.statusCode : 0;
                // For example a 502 matches none of the four codes and gets messageServerError.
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
            } else {
                listener.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception while choosing the message still ends in a server-error result.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before the empty check, so an empty body leaves history as an empty list.
            history = new ArrayList<>();
            // An empty body reports "ELSE" and leaves AppDataHolder.complainDetails unchanged.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No record found!");
            }
            else {
                // Throws for a body that is not a JSON array, which ends in the catch with
                // "ERROR".
                JSONArray entries = new JSONArray(response);
                for (int i = 0; i < entries.length(); i++) {
                    // getJSONObject throws if an element is not an object.
                    JSONObject entry = entries.getJSONObject(i);
                    ComplainDetail detail = new ComplainDetail();
                    // Each entry must carry all fifteen keys read below; one missing key throws
                    // and abandons the whole load.
                    detail.setSummary(entry.getString("summary"));
                    detail.setDeduction(entry.getString("deduction"));
                    detail.setAmt(entry.getString("amt"));
                    detail.setBalance(entry.getString("balance"));
                    detail.setStatus(entry.getString("status"));
                    detail.setTimestamp(entry.getString("timestamp"));
                    detail.setRefundRequest(entry.getString("isrefundrequest"));
                    detail.setRefundProcessed(entry.getString("isrefundprocessed"));
                    detail.setOpName(entry.getString("opname"));
                    detail.setMn(entry.getString("mn"));
                    detail.setTranId(entry.getString("tranid"));
                    detail.setOpTranId(entry.getString("optranid"));
                    detail.setEnableComplaint(entry.getString("enablecomplaint"));
                    detail.setServiceProviderId(entry.getString("serviceproviderid"));
                    detail.setProviderType(entry.getString("providertype"));
                    history.add(detail);
                }
                // Assigned only after the loop finishes, so a failure on any entry leaves the
                // previous list in AppDataHolder; with two entries, both are parsed before the
                // two-element list replaces it.
                AppDataHolder.complainDetails = history;
                listener.onResult("HISTORY", "History Load");
            }
        }
        catch (Exception e) {
            // Any parse failure reaches the listener as "ERROR", and the raw body is recorded with
            // requestKey.
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, e.toString());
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
        // The first attempt waits 300000 ms; one retry is allowed, with the timeout raised by 1f
        // times itself to 600000 ms.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(apiRequest);
    }
}
