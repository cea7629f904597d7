/*
 * Fetches the slider banners through the shared queue. onResponse turns the reply text into a
 * JSONArray, banners() turns each element into a ServiceDetail, and the list replaces
 * AppDataHolder.bottomBannerItems before the listener is told. banners() is also used by
 * ConfigRequestManager for the top banners. The listener set by sendRequest is the one that every
 * later reply or error is reported to.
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
import com.melbevio.model.ServiceDetail;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the slider images ([{id, title, image}]) into AppDataHolder.bottomBannerItems and reports
 * ("900", "Load"); an empty list is reported the same way. A reply it can't read reports ERROR.
 */
public class BannerRequestManager implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = BannerRequestManager.class.getSimpleName();

    public RequestQueue requestQueue;
    public static BannerRequestManager instance = null;
    public ResponseListener listener;

    public BannerRequestManager(Context context) {
        requestQueue = NetworkSingleton.getInstance(context).getRequestQueue();
    }

    public static BannerRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BannerRequestManager(context);
        }
        return instance;
    }

    /** The banners of a reply array (null or empty text: none); each keeps its title and image URL. */
    static List<ServiceDetail> banners(JSONArray array) throws Exception {
        List<ServiceDetail> banners = new ArrayList<>();
        // The null test sits in the loop condition, so a null array gives an empty list without a
        // separate branch.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ServiceDetail banner = new ServiceDetail();
            banner.setId(item.optString("id"));
            banner.setTitle(item.optString("title"));
            // getString, unlike optString, throws when "image" is missing, so a single banner
            // without an image fails the whole list and nothing is assigned.
            banner.setImageUrl(item.getString("image"));
            banners.add(banner);
        }
        return banners;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GeneralRequestManager.reportError(listener, error);
        FirebaseCrashlytics.getInstance().recordException(new Exception(TAG + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null" and "" become an empty list and still report "900"; "[]" parses to an empty
            // array with the same result; text that is not a JSON array throws and reports ERROR,
            // leaving the old list in place.
            boolean empty = response.equals("null") || response.equals("");
            AppDataHolder.bottomBannerItems = banners(empty ? null : new JSONArray(response));
            listener.onResult("900", "Load");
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
        // Five-minute timeout and no retry, as in the other managers.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 0.0F));
        requestQueue.add(request);
    }
}
