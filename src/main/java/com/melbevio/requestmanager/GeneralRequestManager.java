/*
 * Sends one plain request at a time through the shared queue and turns the JSON reply's
 * "statuscode" into the tag given to the listener. lastRequest keeps the URL and params of the
 * latest request so that crash reports name it. reportError is shared by the app data, banner and
 * config managers, so a change to its status mapping changes their errors too.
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
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a plain request answered by "statuscode" and "status" (the forgot-password request):
 * SUCCESS reports ("SEND", status), FAILED ("FAILED", status), any other code (code, "Server not
 * Responding!"). HTTP errors report ERROR with the message for the status.
 */
public class GeneralRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = GeneralRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static GeneralRequestManager instance = null;
    public ResponseListener listener;
    /**
     * Holds url + params as Map text, for example "u{a=b}", and stays "blank" until the first
     * sendRequest.
     */
    public String lastRequest = "blank";

    public GeneralRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static GeneralRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeneralRequestManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        reportError(listener, error);
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    /** The "message" family's error path: an HTTP status picks the text; no response, no callback. */
    static void reportError(ResponseListener listener, VolleyError error) {
        // Timeouts and lost connections carry no network response, so for them the listener hears
        // nothing.
        if (error.networkResponse == null || error.networkResponse.data == null) return;
        int code = error.networkResponse.statusCode;
        if (code == 404) {
            listener.onResult("ERROR", AppConfig.messageNotFound);
        } else if (code == 500) {
            listener.onResult("ERROR", AppConfig.messageGenericError);
        } else if (code == 503) {
            listener.onResult("ERROR", AppConfig.messageMaintenance);
        } else if (code == 504) {
            listener.onResult("ERROR", AppConfig.messageGatewayTimeout);
        } else {
            // Every other status, such as 400 or 502, gets the generic server error.
            listener.onResult("ERROR", AppConfig.messageServerError);
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // These three texts mean an empty reply and are reported as ELSE without any parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            // Both keys are required: a reply missing either one throws and is reported as ERROR.
            String code = jsonObject.getString("statuscode");
            String status = jsonObject.getString("status");
            if (code.equals("SUCCESS")) {
                listener.onResult("SEND", status);
            } else if (code.equals("FAILED")) {
                listener.onResult("FAILED", status);
            } else {
                // An unknown code is passed on as the tag itself, dropping the status text:
                // {"statuscode":"PENDING","status":"x"} reports ("PENDING", "Server not
                // Responding!").
                listener.onResult(code, "Server not Responding!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        // Set before the request is queued so that the reply's crash record names it; a second
        // request sent before the first is answered overwrites it and the listener.
        lastRequest = url + params;
        Request<String> request = new ApiRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(request);
    }
}
