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
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300, true, false, false));
        optionsBuilder.A(R.drawable.ic_transparent);
        optionsBuilder.C(R.drawable.ic_transparent);
        optionsBuilder.B(R.drawable.ic_transparent);
        optionsBuilder.w(true);
        optionsBuilder.v(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions = optionsBuilder.u();
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.c(500));
        optionsBuilder.u();
    }

    public static void displayImage(ImageView image, String uri, ImageLoadingListener loadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.displayImage(uri, image, displayOptions, loadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }

    public static void displayImageFresh(ImageView image, String uri, ImageLoadingListener loadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        try {
            imageLoader.b();
            imageLoader.displayImage(uri, image, displayOptions, loadingListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            imageLoader.c();
        }
    }
}
