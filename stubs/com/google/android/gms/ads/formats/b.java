// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.h;

/**
 * Native ad options.
 */
public class b {

    public final h videoOptions;
    public final int adChoicesPlacement;

    private b(a builder) {
        videoOptions = builder.mVideoOptions;
        adChoicesPlacement = builder.mAdChoicesPlacement;
    }

    public static class a {
        private h mVideoOptions;
        private int mAdChoicesPlacement;

        public a a(h videoOptions) {
            mVideoOptions = videoOptions;
            return this;
        }

        /**
         * Ad choices placement.
         */
        public a a(int placement) {
            mAdChoicesPlacement = placement;
            return this;
        }

        /**
         * Ad choices placement, replacing any set before.
         */
        public a b(int placement) {
            mAdChoicesPlacement = placement;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }
}
