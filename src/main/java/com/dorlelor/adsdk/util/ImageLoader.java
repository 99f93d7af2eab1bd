/*
 * Lazily creates one process-wide Volley request queue and one Volley image loader on top of it.
 * The loader fills an ImageView from a URL through a small in-memory bitmap cache.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The SDK's one Volley queue, and image loading over it. */
public final class ImageLoader {
	private static RequestQueue queue;
	private static com.android.volley.toolbox.ImageLoader loader;

	public static RequestQueue getQueue(Context context) {
		if (queue == null) {
			// The application context is used so the static queue doesn't keep a caller's activity
			// alive.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	public static void load(Context context, ImageView view, String url) {
		// A null or empty URL leaves the view untouched.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (loader == null) {
			loader = new com.android.volley.toolbox.ImageLoader(getQueue(context),
					new BitmapCache());
		}
		loader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0));
	}

	private static final class BitmapCache extends LruCache<String, Bitmap> implements
			com.android.volley.toolbox.ImageLoader.ImageCache {
		BitmapCache() {
			// LruCache with the default sizeOf counts entries, so this keeps at most 20 bitmaps.
			super(20);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
