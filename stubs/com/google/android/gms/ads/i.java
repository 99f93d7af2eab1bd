// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Video controller.
 */
public class i {

    private final boolean mHasVideoContent;

    public i(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
    }

    /**
     * Whether the ad has video content.
     */
    public boolean b() {
        return mHasVideoContent;
    }
}
