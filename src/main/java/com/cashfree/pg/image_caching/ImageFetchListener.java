/*
 * Implementers that touch views should post through ThreadUtil.runOnUIThread first.
 */
package com.cashfree.pg.image_caching;

/** Result of an image fetch, on the fetching thread. */
public interface ImageFetchListener {
    void onImageFetchSuccess(byte[] data);

    void onImageFetchFailure();
}
