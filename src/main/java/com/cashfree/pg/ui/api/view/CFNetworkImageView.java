/*
 * Shows a placeholder, asks the shared ImageCacheManager for the bytes of a url, and decodes them
 * into a bitmap when they arrive. Results can come from any thread, so both callbacks post their
 * work with ThreadUtil.runOnUIThread before touching the view. shouldLoad gates display: when it
 * is false, results are not shown, though failures still reach the ImageLoadListener.
 */
package com.cashfree.pg.ui.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cashfree.pg.base.logger.AppLogger;
import com.cashfree.pg.base.util.StringUtils;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageCacheManager;
import com.cashfree.pg.image_caching.ImageFetchListener;

import java.io.ByteArrayInputStream;

public class CFNetworkImageView extends androidx.appcompat.widget.AppCompatImageView implements ImageFetchListener {
    public boolean shouldLoad = true;

    public String url;
    /**
     * -1 means no resource placeholder; only the int overload of loadUrl sets it.
     */
    public int placeHolderId = -1;

    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailure();
    }

    public ImageLoadListener imageLoadListener;

    public ImageLoadListener getImageLoadListener() {
        return imageLoadListener;
    }

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null drawable leaves the current image in place. An empty url stops after the placeholder,
     * with no fetch and no listener call. placeHolderId is untouched, so a later failure shows
     * whatever id an earlier int load set.
     */
    public void loadUrl(String url, Drawable placeHolderDrawable) {
        if (placeHolderDrawable != null) {
            setImageDrawable(placeHolderDrawable);
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        ImageCacheManager.getInstance().fetchImage(url, this);
    }

    /**
     * ImageCacheManager.init must have run first. As with the drawable overload, an empty url
     * shows the placeholder and stops without notifying the listener.
     */
    public void loadUrl(String url, int placeHolderId) {
        setImageResource(placeHolderId);
        this.placeHolderId = placeHolderId;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        ImageCacheManager.getInstance().fetchImage(url, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onImageFetchFailure() {
        // The listener hears of the failure before the shouldLoad check, so it is told even when
        // the placeholder is not applied.
        ThreadUtil.runOnUIThread(() -> {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadFailure();
            }
            if (!shouldLoad) {
                return;
            }

            if (placeHolderId != -1) {
                setImageResource(placeHolderId);
            }
        });
    }

    @Override
    public void onImageFetchSuccess(byte[] data) {
        ThreadUtil.runOnUIThread(() -> {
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
                    // A decode exception is logged and reported as failure, but the current image
                    // stays and the placeholder is not reapplied.
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadFailure();
                    }
                    AppLogger.getInstance().logError("CFNetworkImageView", "converting byte[] for url: " + url + " , message: " + ex.getMessage());
                }
            }
        });
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }
}
