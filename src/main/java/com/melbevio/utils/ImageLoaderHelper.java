/*
 * Builds one shared set of Universal Image Loader display options in a static block, and offers
 * two helpers that show a URI in an ImageView with them. Loading, empty-URI and failure
 * placeholders are all the same transparent drawable. On OutOfMemoryError both helpers print the
 * error and clear the memory cache instead of passing the error on.
 */
package com.melbevio.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melbevio.R;

public class ImageLoaderHelper {
    public static final DisplayImageOptions.Builder optionsBuilder;
    public static final DisplayImageOptions displayOptions;
    static {
        optionsBuilder = new DisplayImageOptions.Builder();
        // Decodes images downsampled by a power-of-two factor to fit the target view.
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        // Fades in over 300 ms, only for images loaded from the network and not from the disk or
        // memory cache.
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300, true, false, false));
        optionsBuilder.showImageForEmptyUri(R.drawable.ic_transparent);
        optionsBuilder.showImageOnLoading(R.drawable.ic_transparent);
        optionsBuilder.showImageOnFail(R.drawable.ic_transparent);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.cacheInMemory(true);
        // Four bytes per pixel, which weighs on the memory cache and on the OutOfMemoryError path
        // below.
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        // Built before the displayer is replaced below, so displayOptions keeps the fade-in
        // displayer.
        displayOptions = optionsBuilder.build();
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(500));
        optionsBuilder.build();
    }

    public static void displayImage(ImageView image, String uri, ImageLoadingListener loadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.displayImage(uri, image, displayOptions, loadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }

    public static void displayImageFresh(ImageView image, String uri, ImageLoadingListener loadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            // Wipes the whole disk cache, not just this URI, so every image is fetched again
            // later; the memory cache is left as it is.
            imageLoader.clearDiskCache();
            imageLoader.displayImage(uri, image, displayOptions, loadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.clearMemoryCache();
        }
    }
}
