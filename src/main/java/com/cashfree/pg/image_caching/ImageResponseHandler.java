/*
 * Receives the outcome of one image download and turns it into a single success or failure for the
 * waiting listener. Error, cancellation, failure after retry and no connection all report failure
 * with no bytes; start and finish are ignored.
 */
package com.cashfree.pg.image_caching;

import com.cashfree.pg.image_caching.database.ImageDiskCache;
import com.cashfree.pg.network.NetworkResponseListener;

public class ImageResponseHandler implements NetworkResponseListener {

    public final ImageFetcher fetcher;
    public final ImageDiskCache cache;
    public final String url;
    public final ImageFetchListener imageFetchListener;

    public ImageResponseHandler(ImageFetcher fetcher, ImageDiskCache cache, String url, ImageFetchListener imageFetchListener) {
        this.fetcher = fetcher;
        this.cache = cache;
        this.url = url;
        this.imageFetchListener = imageFetchListener;
    }

    @Override
    public void onError(byte[] response) {
        ImageFetcher.notifyFailure(fetcher, imageFetchListener);
    }

    @Override
    public void onRequestCancelled() {
        ImageFetcher.notifyFailure(fetcher, imageFetchListener);
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onFinish() {
        // Do nothing.
    }

    @Override
    public void onErrorAfterRetry() {
        ImageFetcher.notifyFailure(fetcher, imageFetchListener);
    }

    @Override
    public void onNetworkNotConnected() {
        ImageFetcher.notifyFailure(fetcher, imageFetchListener);
    }

    @Override
    public void onResponse(byte[] response) {
        // The bytes are stored under the url, stamped in seconds, and the cache is trimmed before
        // the listener is told, so the entry is already written when success is delivered.
        cache.put(url, response, System.currentTimeMillis() / 1000L);
        cache.trim();
        ImageFetcher.notifySuccess(fetcher, response, imageFetchListener);
    }
}
