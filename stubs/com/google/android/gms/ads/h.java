// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Video options.
 */
public class h {

    public final boolean startMuted;

    private h(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a {
        private boolean mStartMuted;

        /**
         * Start muted.
         */
        public a a() {
            mStartMuted = true;
            return this;
        }

        public h b() {
            return new h(mStartMuted);
        }
    }
}
