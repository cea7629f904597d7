/*
 * Requests transaction history through the shared Volley queue and turns a top-level JSON array
 * into a list of ServiceDetail objects published in AppDataHolder.serviceDetails. sendRequest
 * records the listener and lastRequest on the singleton and queues the request; Volley then calls
 * onResponse or onErrorResponse on this object. The shared list is replaced only by a fully parsed
 * reply or by an empty reply, so errors leave the previous history in place.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.ServiceDetail;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the account's transaction history into AppDataHolder.serviceDetails and reports to the
 * latest listener.
 */
public class TransactionHistoryRequester implements Response.Listener<String>, Response.ErrorListener {


    public String lastRequest = "blank";
    public static final String TAG = TransactionHistoryRequester.class.getSimpleName();
    public com.android.volley.RequestQueue requestQueue;
    public ResponseListener listener;
    public static TransactionHistoryRequester instance;
    /**
     * Started afresh with each reply; if parsing fails partway through the array, it is left half
     * filled and never published.
     */
    public List<ServiceDetail> transactions;
    public TransactionHistoryRequester(Context context){
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }



    /**
     * Creates the instance on the first call only; later calls return it and ignore their context.
     */
    public static TransactionHistoryRequester getInstance(Context context){
        if (instance == null){
            instance = new TransactionHistoryRequester(context);
            new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error){

        try {
            // A response body means the server answered; 404, 500, 503 and 504 get their own
            // AppConfig messages, and every other code gets the server-error message.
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
            // Reached if the listener call throws; the listener is then called with the
            // server-error message.
            ex.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        // Recorded for every error, including errors with no response body, using the most recent
        // request text.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response){

        try {
            transactions = new ArrayList<ServiceDetail>();
            // An empty result replaces AppDataHolder.serviceDetails with an empty list before
            // reporting "ELSE", so the previous history is not kept.
            if(response.equals("null") || response.equals("") || response.equals("[]")) {
                AppDataHolder.serviceDetails = transactions;
                listener.onResult("ELSE", "Account fills not found!");
            }

            else {
                // The reply must be a JSON array, so an object body throws and is reported as
                // ERROR. Each element needs all six keys; one missing timestamp, for example,
                // abandons the whole list.
                org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ServiceDetail transaction = new ServiceDetail();
                    // Each entry is stored through ServiceDetail's general setters, so readers of
                    // AppDataHolder.serviceDetails must use the same field mapping.
                    transaction.setId(jsonObject.getString("id"));
                    //credit
                    transaction.setTitle(jsonObject.getString("credit"));
                    //debit
                    transaction.setCode(jsonObject.getString("debit"));
                    //balance
                    transaction.setDescription(jsonObject.getString("balance"));
                    //summary
                    transaction.setImageUrl(jsonObject.getString("summary"));
                    //timestamp
                    transaction.setPrice(jsonObject.getString("timestamp"));

                    transactions.add(transaction);

                }
                AppDataHolder.serviceDetails = transactions;
                // Only the exact text [] counts as empty above; a body such as "[ ]" parses to
                // zero entries and reports PAYMENT with Load over an empty list.
                listener.onResult("PAYMENT", "Load");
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
        // Because the listener is replaced before queueing, a reply to an earlier request still
        // pending goes to this newer listener.
        this.listener=listener;
        Request<String> request = new ApiRequest(url,params ,this , this);
        if(AppConfig.isDebugBuild)
        {
            Log.e(TAG, url.toString()+params.toString());

        }
        lastRequest = url.toString()+params.toString();
        // Allows one retry: 300000 ms for the first attempt, then 600000 ms once the 1.0
        // multiplier adds the current timeout.
        request.setRetryPolicy((new com.android.volley.DefaultRetryPolicy(
                300000,
                1,
                1.0F)));

        requestQueue.add(request);
    }


}
