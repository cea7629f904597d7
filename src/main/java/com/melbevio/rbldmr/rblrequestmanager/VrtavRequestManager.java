/*
 * Sends requests through a Volley RequestQueue and passes each outcome to a ResponseListener as a
 * tag plus a message. The tag is "VRTAV0" for ResponseCode "0", "VRTAV1" for any other code, and
 * "ERROR" for failed calls or unreadable bodies. sendRequest records the request text, builds an
 * ApiRequest whose callbacks reinstate the caller's listener, and queues it; Volley then calls
 * onResponse or onErrorResponse. A usable SessionID from a reply is written to the static
 * AppSession before the listener is called. Failures go to Crashlytics with lastRequest attached.
 */
package com.melbevio.rbldmr.rblrequestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.listener.ResponseListener;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;

import java.util.Map;

public class VrtavRequestManager implements  Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = VrtavRequestManager.class.getSimpleName();
    public static VrtavRequestManager instance;
    /**
     * Only getInstance assigns it, so it is null when the manager comes from the constructor
     * alone.
     */
    public static AppSession appSession;
    /**
     * url plus params of the most recent sendRequest, or "blank" before any; each Crashlytics
     * record starts with it.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    /**
     * Each sendRequest sets this, and each reply sets it back to its own caller's listener, so a
     * reply to an earlier request still in flight reaches the caller that sent it.
     */
    public ResponseListener listener;

    public VrtavRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static VrtavRequestManager getInstance(Context context) {
        // Builds the manager and its AppSession on the first call only; a Context passed
        // afterwards has no effect.
        if (instance == null) {
            instance = new VrtavRequestManager(context);
            appSession = new AppSession(context);
        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // An error with an HTTP response body is told by its status code; a timeout or lost
            // connection is told as a connection error.
            if (error.networkResponse != null && error.networkResponse.data!=null){
                // Example: 500 gives messageGenericError, 504 gives messageGatewayTimeout, and 429
                // falls to messageServerError.
                switch (error.networkResponse.statusCode){
                    case 404:
                        listener.onResult("ERROR",AppConfig.messageNotFound);
                        break;
                    case 500:
                        listener.onResult("ERROR",AppConfig.messageGenericError);
                        break;
                    case 503:
                        listener.onResult("ERROR",AppConfig.messageMaintenance);
                        break;
                    case 504:
                        listener.onResult("ERROR",AppConfig.messageGatewayTimeout);
                        break;
                    default:
                        listener.onResult("ERROR",AppConfig.messageServerError);
                }
                if (AppConfig.isDebugBuild)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");
            }
        } catch (Exception ex) {
            // Any exception thrown in the try, including by the listener, makes it receive a
            // second result with messageServerError.
            ex.printStackTrace();
            listener.onResult("ERROR",AppConfig.messageServerError);
        }
        // Runs after every branch and the catch, so the error is recorded even for a connection
        // failure.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String sessionid = "";
        try {
            // Parsing comes before the other checks, so a body that is not a JSON object throws
            // here and reaches the catch.
            org.json.JSONObject jsonResponseObject = new org.json.JSONObject(response);
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                listener.onResult("ELSE", "Server not Responding!");
            }else{
                if(jsonResponseObject.has("SessionID")){
                    sessionid = jsonResponseObject.getString("SessionID");
                }
                // A missing ResponseCode or ResponseMessage makes getString throw, which also
                // reaches the catch; SessionID may be left out.
                String responseCode = jsonResponseObject.getString("ResponseCode");
                String ResponseMessage =jsonResponseObject.getString("ResponseMessage");

                // Example: "0" gives ("VRTAV0", message); "1" and an unknown code such as "5" both
                // give "VRTAV1".
                switch (responseCode) {
                    case "0":
                        // Written before the listener is told, so the caller sees the new ID; an
                        // empty value or the text "null" keeps the stored one.
                        if( sessionid.length() != 0 && !sessionid.equals("null") ){
                            appSession.setSessionID(sessionid);
                        }
                        listener.onResult("VRTAV0", ResponseMessage);
                        break;
                    case "1":
                        if( sessionid.length() != 0 && !sessionid.equals("null") ){
                            appSession.setSessionID(sessionid);
                        }
                        listener.onResult("VRTAV1", ResponseMessage);
                        break;
                    default:
                        if( sessionid.length() != 0 && !sessionid.equals("null") ){
                            appSession.setSessionID(sessionid);
                        }
                        listener.onResult("VRTAV1", ResponseMessage);
                        break;
                }
            }
        } catch (Exception ex) {
            // The listener gets a fixed message, and Crashlytics gets the raw body with the
            // request text.
            listener.onResult("ERROR","Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isDebugBuild)
                Log.e(TAG, ex.toString());
        }
        if (AppConfig.isDebugBuild)
            Log.e(TAG, "Response  :: " + response);
    }

    /**
     * url and params must not be null, because both are converted to text for logging and
     * lastRequest.
     */
    public void sendRequest(final ResponseListener listener, final String url, final Map<String, String> params) {
        this.listener = listener;
        // Each reply puts back the listener of the caller that sent its request before it is handled.
        ApiRequest stringRequest = new ApiRequest(url, params, response -> {
            this.listener = listener;
            onResponse(response);
        }, error -> {
            this.listener = listener;
            onErrorResponse(error);
        });
        if (AppConfig.isDebugBuild) {
            Log.e(TAG , url.toString()+params.toString());
        }
        lastRequest= url.toString()+params.toString();
        // 300000 ms is five minutes.
        int MY_SOCKET_TIMEOUT_MS = 300000;
        // No retry, so the request reaches the server once; a server that does not answer reaches
        // onErrorResponse after 300000 ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1.0f));//number of retry
        requestQueue.add(stringRequest);
    }
}
