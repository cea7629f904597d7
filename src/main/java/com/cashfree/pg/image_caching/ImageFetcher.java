/*
 * Serves an image from the disk cache when it is present and otherwise downloads it, with every
 * result going to one listener. fetch looks the url up in the cache. A hit goes straight to
 * deliverSuccess; a miss starts a network request whose ImageResponseHandler later calls the
 * static notify methods, which forward to the deliver methods.
 */
package com.cashfree.pg.image_caching;

import com.cashfree.pg.image_caching.database.ImageDiskCache;
import com.cashfree.pg.image_caching.network.ImageNetworkRequest;
import com.cashfree.pg.network.NetworkChecks;

public class ImageFetcher {

    /**
     * A null listener is allowed; the result is then dropped.
     */
    public final void deliverSuccess(byte[] response, ImageFetchListener imageFetchListener) {
        if (imageFetchListener != null) {
            imageFetchListener.onImageFetchSuccess(response);
        }
    }

    public final void deliverFailure(ImageFetchListener imageFetchListener) {
        if (imageFetchListener != null) {
            imageFetchListener.onImageFetchFailure();
        }
    }

    public void fetch(String url, ImageFetchListener imageFetchListener, NetworkChecks networkChecks, ImageDiskCache cache) {
        // The url itself is the cache key, the same key ImageResponseHandler uses when it stores
        // the download.
        cache.get(url, data -> {
            if (data != null) {
                deliverSuccess(data, imageFetchListener);
            } else {
                ImageResponseHandler responseHandler = new ImageResponseHandler(this, cache, url, imageFetchListener);
                ImageNetworkRequest imageNetworkRequest = new ImageNetworkRequest(url, cache.getCacheDir());
                imageNetworkRequest.setResponseListener(responseHandler);
                imageNetworkRequest.setNetworkChecks(networkChecks);
                imageNetworkRequest.execute(url);
            }
        });
    }

    public static void notifySuccess(ImageFetcher imageFetcher, byte[] response, ImageFetchListener imageFetchListener) {
        imageFetcher.deliverSuccess(response, imageFetchListener);
    }

    public static void notifyFailure(ImageFetcher imageFetcher, ImageFetchListener imageFetchListener) {
        imageFetcher.deliverFailure(imageFetchListener);
    }
}
