// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.net.Uri;

/**
 * Native ad base.
 */
public abstract class a {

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
