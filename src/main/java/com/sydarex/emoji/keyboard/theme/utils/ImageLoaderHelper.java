/*
 * Configures the Universal Image Loader singleton and displays images into ImageViews with one
 * shared set of options. initImageLoader must run before either displayImage overload, because
 * both use ImageLoader.getInstance() and rely on it having been initialised. Every displayed image
 * is cached in memory and on disk and decoded as RGB_565.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class ImageLoaderHelper {

    /**
     * Static initialisers run in textual order, so this object exists before the static block sets
     * its bitmap config and before displayOptions is built from it.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 bitmap takes
        // about 2 MB rather than 4 MB.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .decodingOptions(decodeOptions)
            .build();

    /**
     * Keeps only one decoded size per image URI in the memory cache and runs load tasks in
     * first-in, first-out order.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
    }

    /**
     * Same as the two-argument overload, but also reports loading progress and results to the
     * given listener.
     */
    public static void displayImage(String url, ImageView view, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, displayOptions, listener);
    }
}
