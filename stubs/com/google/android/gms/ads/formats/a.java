// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ad base.
 */
public abstract class a {

    public CharSequence headline;
    public List<com.google.android.gms.ads.formats.a.b> images =
            new ArrayList<com.google.android.gms.ads.formats.a.b>();
    public CharSequence body;
    public CharSequence callToAction;

    private com.google.android.gms.ads.a mAdListener;

    public CharSequence b() {
        return headline;
    }

    public List<com.google.android.gms.ads.formats.a.b> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public CharSequence f() {
        return callToAction;
    }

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
