/*
 * Fetches the payment modes as a JSON array and converts each element into a SelectOption. The
 * list is published in AppDataHolder.selectOptions and saved through AppSession before the
 * listener is told MODE with Load. One lazily created instance is both callback for every request,
 * so replies reach whichever listener the latest sendRequest stored. An empty reply reports ELSE
 * and leaves earlier data in place. HTTP failures map to AppConfig messages, and exceptions and
 * HTTP errors are recorded to Crashlytics.
 */
package com.melbevio.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.model.SelectOption;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentModeRequestManager implements Response.Listener<String>, Response.ErrorListener  {
    public static final String TAG = PaymentModeRequestManager.class.getSimpleName();
    public static PaymentModeRequestManager instance;
    /**
     * Set only by getInstance; if the manager came from the public constructor, a valid reply is
     * published to AppDataHolder but saving throws, so the listener gets ERROR.
     */
    public static AppSession appSession;
    public RequestQueue requestQueue;
    public String requestKey = "blank";
    /**
     * Replaced by each sendRequest and read by both callbacks; with two requests in flight, both
     * replies reach the later listener.
     */
    public ResponseListener listener;
    /**
     * Replaced only when a non-empty body arrives; a parse failure may leave it holding the items
     * read before the failing element.
     */
    public List<SelectOption> paymentModes;

    public PaymentModeRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and stores its AppSession; later calls return the same
     * instance and ignore their context.
     */
    public static PaymentModeRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeRequestManager(context);
            appSession = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no HTTP response the listener hears ERROR with the connection message.
            if ((response != null) && (response.data != null)) {
                // response is already known to be non-null here, so code is just the HTTP status.
                int code = (response != null) ? response.statusCode : 0;
                if (code == 404) {
                    listener.onResult("ERROR", AppConfig.messageNotFound);
                } else if (code == 500) {
                    listener.onResult("ERROR", AppConfig.messageGenericError);
                } else if (code == 503) {
                    listener.onResult("ERROR", AppConfig.messageMaintenance);
                } else if (code == 504) {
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
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
        //Track the Error using Firebase
        FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + error.toString()));
    }
    @Override
    public void onResponse(String response) {
        try {
            // Null, empty or [] bodies report ELSE and keep the previous list both in memory and
            // in AppSession.
            if ((!response.equals("null")) && (!response.equals("")) && (!response.equals("[]"))) {
                paymentModes = new ArrayList<>();
                JSONArray jsonResponse = new JSONArray(response);
                for (int i = 0; i < jsonResponse.length(); i++) {
                    JSONObject jsonData = jsonResponse.getJSONObject(i);
                    SelectOption item = new SelectOption();
                    // Example: [{"id":"2","paymentmode":"Cash"}] gives one option with id 2 and
                    // name Cash; a missing key throws and ends in ERROR.
                    item.setOptionId(jsonData.getString("id"));
                    item.setOptionName(jsonData.getString("paymentmode"));
                    paymentModes.add(item);
                }
                // Reached only after every element has parsed, so a failure partway through
                // publishes and saves nothing.
                AppDataHolder.selectOptions = paymentModes;
                appSession.savePaymentModes(paymentModes);
                listener.onResult("MODE", "Load");
            } else {
                listener.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            //Track the Error using Firebase
            FirebaseCrashlytics.getInstance().recordException(new Exception(requestKey + " " + response));
            if (AppConfig.isDebugBuild) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * params must be non-null because its toString builds the Crashlytics key.
     */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ApiRequest(url, params, this, this);
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, url.toString() + params.toString());
        }
        requestKey = url.toString() + params.toString();
        int socketTimeout =  5 * 60 * 1000;
        // 300000 ms (five minutes) per attempt; Volley's default retry count and backoff
        // multiplier let a timed-out request be sent again with a longer timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
