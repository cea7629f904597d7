/*
 * Holds one process-wide image loader that pairs a disk cache, a fetcher and network checks. init
 * builds it and getInstance hands it out, so init must run first or getInstance returns null; each
 * init call replaces the previous instance. fetchImage passes the shared cache and checks into the
 * fetcher, and cacheImage writes bytes into the cache directly.
 */
package com.cashfree.pg.image_caching;

import android.content.Context;

import com.cashfree.pg.image_caching.database.ImageDiskCache;
import com.cashfree.pg.network.NetworkChecks;

import java.util.concurrent.ExecutorService;

/**
 * Manager class for network image caching
 */

public class ImageCacheManager {

    public final ImageDiskCache cache;
    public final ImageFetcher fetcher;
    public final NetworkChecks networkChecks;
    public static ImageCacheManager instance;

    public ImageCacheManager(Context context, NetworkChecks networkChecks, ExecutorService executorService) {
        cache = new ImageDiskCache(context, executorService);
        fetcher = new ImageFetcher();
        this.networkChecks = networkChecks;
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public synchronized static void init(Context context, NetworkChecks networkChecks, ExecutorService executorService) {
        instance = new ImageCacheManager(context, networkChecks, executorService);
    }

    public void fetchImage(String url, ImageFetchListener imageFetchListener) {
        fetcher.fetch(url, imageFetchListener, networkChecks, cache);
    }

    public void cacheImage(String key, byte[] byteArray) {
        // Entries are stamped in whole seconds: 12,345 ms becomes 12.
        cache.put(key, byteArray, System.currentTimeMillis() / 1000L);
    }
}
