// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Ad loader.
 */
public class b {

    private static final int ERROR_CODE_NO_FILL = 3;

    private static Object sTestAd;

    private final com.google.android.gms.ads.formats.c.a mAppInstallListener;
    private final com.google.android.gms.ads.formats.d.a mContentListener;
    private final com.google.android.gms.ads.a mAdListener;

    private b(a builder) {
        mAppInstallListener = builder.mAppInstallListener;
        mContentListener = builder.mContentListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * Test hook: what the next loads get, an app-install ad (formats.c), a content ad (formats.d)
     * or an Integer error code; null means no fill (error code 3).
     */
    public static void setTestAd(Object adOrErrorCode) {
        sTestAd = adOrErrorCode;
    }

    /**
     * Loads an ad.
     */
    public void a(com.google.android.gms.ads.c request) {
        // The request is ignored and nothing is fetched, unlike the Mobile Ads SDK, which loads
        // over the network; the static test value is read now and posted to the main looper, and
        // when no matching listener takes it, the ad listener, if any, gets the Integer or code 3.
        final Object result = sTestAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof com.google.android.gms.ads.formats.a) {
                    ((com.google.android.gms.ads.formats.a) result).a(mAdListener);
                }
                if (result instanceof com.google.android.gms.ads.formats.c && mAppInstallListener != null) {
                    mAppInstallListener.onAppInstallAdLoaded((com.google.android.gms.ads.formats.c) result);
                } else if (result instanceof com.google.android.gms.ads.formats.d && mContentListener != null) {
                    mContentListener.onContentAdLoaded((com.google.android.gms.ads.formats.d) result);
                } else if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(result instanceof Integer ? (Integer) result : ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Ad loader builder.
     */
    public static class a {
        private com.google.android.gms.ads.formats.c.a mAppInstallListener;
        private com.google.android.gms.ads.formats.d.a mContentListener;
        private com.google.android.gms.ads.a mAdListener;
        private com.google.android.gms.ads.formats.b mOptions;

        public a(Context context, String adUnitId) {
        }

        public a a(com.google.android.gms.ads.formats.c.a listener) {
            mAppInstallListener = listener;
            return this;
        }

        public a a(com.google.android.gms.ads.formats.d.a listener) {
            mContentListener = listener;
            return this;
        }

        public a a(com.google.android.gms.ads.a listener) {
            mAdListener = listener;
            return this;
        }

        public a a(com.google.android.gms.ads.formats.b options) {
            mOptions = options;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
