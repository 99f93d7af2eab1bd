// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

/**
 * Content ad. Tests build one with new d() and fill the public fields (the shared ones are in a).
 */
public class d extends com.google.android.gms.ads.formats.a {

    public com.google.android.gms.ads.formats.a.b logo;
    public CharSequence advertiser;
    public Bundle extras;

    public com.google.android.gms.ads.formats.a.b e() {
        return logo;
    }

    public CharSequence g() {
        return advertiser;
    }

    public Bundle i() {
        return extras;
    }

    public interface a {
        void onContentAdLoaded(d ad);
    }
}
