package com.cashfree.pg.ui.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.base.util.StringUtils;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageCacheManager;
import com.cashfree.pg.image_caching.ImageFetchListener;

import java.io.ByteArrayInputStream;

/**
 * Circular image view loaded by url through ImageCacheManager. Results may arrive on any thread,
 * so both callbacks post their work to the UI thread.
 */
public class CFCircularNetworkImageView extends CircularImageView implements ImageFetchListener {

    public String url;
    public int placeHolderId;

    public boolean shouldLoad = true;
    public CFNetworkImageView.ImageLoadListener imageLoadListener;

    public CFCircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CFNetworkImageView.ImageLoadListener getImageLoadListener() {
        return imageLoadListener;
    }

    /**
     * ImageCacheManager.init must have run, or getInstance returns null here. A null or empty url
     * skips the fetch and takes the failure path, which shows the placeholder. A new load lets
     * results reach the view again after a detach.
     */
    public void loadUrl(String url, int placeHolderId) {
        this.url = url;
        this.placeHolderId = placeHolderId;
        shouldLoad = true;
        if (StringUtils.isEmpty(url)) {
            onImageFetchFailure();
            return;
        }
        ImageCacheManager.getInstance().fetchImage(url, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Results arriving after this are dropped until loadUrl is called again.
        shouldLoad = false;
    }

    @Override
    public void onImageFetchFailure() {
        // The listener hears of failure even after detach; only the placeholder is skipped. A
        // placeholderId of 0 means no placeholder.
        ThreadUtil.runOnUIThread(() -> {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadFailure();
            }
            if (!shouldLoad) {
                return;
            }
            if (placeHolderId != 0) {
                setImageResource(placeHolderId);
            }
        });
    }

    @Override
    public void onImageFetchSuccess(byte[] data) {
        ThreadUtil.runOnUIThread(() -> {
            // Once detached, neither the bitmap nor the listener is updated.
            if (shouldLoad) {
                try {
                    Bitmap imageBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                    // Bytes that are no image decode to null: that is a failed load.
                    if (imageBitmap == null) {
                        onImageFetchFailure();
                        return;
                    }
                    setImageBitmap(imageBitmap);
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadSuccess();
                    }
                } catch (Exception ex) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadFailure();
                    }
                    AppLogger.getInstance().logError("CFCircularNetworkImageView", "converting byte[] for url: " + url + " , message: " + ex.getMessage());
                }
            }
        });
    }

    public void setImageLoadListener(CFNetworkImageView.ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }
}
