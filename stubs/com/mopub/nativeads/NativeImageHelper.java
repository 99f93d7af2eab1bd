// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mopub.common.logging.MoPubLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK, which loads images through its own networking image loader, this stub reads each
 * URL with a plain stream on a new thread and keeps at most 20 downloaded images in memory,
 * dropping the least recently used first.
 */
public final class NativeImageHelper {

    private static final int MAX_CACHED_IMAGES = 20;

    private static final Map<String, byte[]> sCache = Collections.synchronizedMap(
            new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                    return size() > MAX_CACHED_IMAGES;
                }
            });

    private NativeImageHelper() {
    }

    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public static void preCacheImages(Context context, List<String> imageUrls, final ImageListener imageListener) {
        final List<String> urls = new ArrayList<String>(imageUrls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                for (String url : urls) {
                    try {
                        fetch(url);
                    } catch (IOException e) {
                        MoPubLog.d("Image download failed: " + url);
                        ok = false;
                        break;
                    }
                }
                final boolean cached = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cached) {
                            imageListener.onImagesCached();
                        } else {
                            imageListener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }
                });
            }
        }).start();
    }

    public static void loadImageView(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        byte[] bytes = sCache.get(url);
        if (bytes != null) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] fetched;
                try {
                    fetched = fetch(url);
                } catch (IOException e) {
                    MoPubLog.d("Image download failed: " + url);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(fetched, 0, fetched.length));
                    }
                });
            }
        }).start();
    }

    private static byte[] fetch(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            sCache.put(url, bytes);
            return bytes;
        } finally {
            in.close();
        }
    }
}
