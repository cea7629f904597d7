/*
 * Fetches the user's settings through the shared queue. onResponse parses the object, hands its
 * "banners" array to BannerRequestManager.banners for AppDataHolder.topBannerItems, and saves what
 * is left to the session through saveResponse before reporting. As with the other managers, the
 * session is made on the first getInstance call only.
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
import com.melbevio.utils.AppDataHolder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Loads the user's settings ({..., banners: [{id, title, image}]}): the banners go to
 * AppDataHolder.topBannerItems, every other field into the session; reports ("899", "Load").
 * A reply it can't read reports ERROR.
 */
public class ConfigRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = ConfigRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static ConfigRequestManager instance = null;
    public static AppSession session;
    public ResponseListener listener;

    public ConfigRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static ConfigRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigRequestManager(context);
            session = new AppSession(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GeneralRequestManager.reportError(listener, error);
        FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // A reply that is not a JSON object, or a banner without an image, throws before
            // anything is saved, so the session and the top banners keep their previous values.
            JSONObject settings = new JSONObject(response);
            // optJSONArray gives null when "banners" is absent or is not an array, and banners()
            // turns that into an empty list, so the top banners are cleared rather than kept.
            AppDataHolder.topBannerItems = BannerRequestManager.banners(settings.optJSONArray("banners"));
            // Removed before saving so that the session holds only the settings:
            // {"a":"1","banners":[...]} is saved as {"a":"1"}.
            settings.remove("banners");
            session.saveResponse(settings.toString());
            listener.onResult("899", "Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + response));
        }
        if (AppConfig.isDebugBuild) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> request = new ApiRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(request);
    }
}
