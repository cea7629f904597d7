/*
 * Builds the app's single Volley queue, backed by a disk cache in the "volley" folder of the app
 * cache and an HttpURLConnection stack, and starts its worker threads at once. getInstance creates
 * it on first use, and the request managers all take their queue from it.
 */
package com.melbevio.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley request queue of the app.
 */
public class NetworkSingleton {
    public static NetworkSingleton instance;
    public final RequestQueue requestQueue;

    public NetworkSingleton(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    /**
     * Synchronized, so two threads making the first call cannot each build and start a queue; the
     * context of every later call is ignored.
     */
    public static synchronized NetworkSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkSingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
