// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Native ad base.
 */
public abstract class a {

    private com.google.android.gms.ads.a mAdListener;

    /**
     * Set by the ad loader: the listener told when the ad is opened.
     */
    public void a(com.google.android.gms.ads.a adListener) {
        mAdListener = adListener;
    }

    /**
     * A click on one of the ad's asset views opens the ad.
     */
    void open() {
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }

    /**
     * Image.
     */
    public static class b {
        private final Uri mUri;

        public b(Uri uri) {
            mUri = uri;
        }

        public Uri b() {
            return mUri;
        }
    }
}
