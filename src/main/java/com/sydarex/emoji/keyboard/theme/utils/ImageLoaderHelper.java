package com.sydarex.emoji.keyboard.theme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.d.a.b.a.g;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;

public final class ImageLoaderHelper {

    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    static {
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, so transparent images
        // decode without transparency.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    /**
     * Shared display options used by both displayImage overloads.
     */
    public static c_2 displayOptions = new c_2.a()
            .a()
            .b()
            .c()
            .d()
            .e()
            .a(decodeOptions)
            .f();

    /**
     * Must run before displayImage, since both overloads use the singleton that this call
     * configures.
     */
    public static void initImageLoader(Context context) {
        e_2 config = new e_2.a(context)
                .a()
                .b()
                .a(g.FIFO)
                .c()
                .d()
                .e()
                .f();
        d_2.a().a(config);
    }

    public static void displayImage(String url, ImageView imageView) {
        d_2.a().a(url, imageView, displayOptions);
    }

    public static void displayImage(String url, ImageView view, com.d.a.b.f.a listener) {
        d_2.a().a(url, view, displayOptions, listener);
    }
}
