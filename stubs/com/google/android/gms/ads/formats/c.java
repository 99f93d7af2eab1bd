// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

/**
 * App-install ad. Tests build one with new c() and fill the public fields (the shared ones are in a).
 */
public class c extends com.google.android.gms.ads.formats.a {

    public com.google.android.gms.ads.formats.a.b icon;
    public Double starRating;
    public CharSequence store;
    public CharSequence price;
    public boolean hasVideoContent;
    public Bundle extras;

    public com.google.android.gms.ads.formats.a.b e() {
        return icon;
    }

    public Double g() {
        return starRating;
    }

    public CharSequence h() {
        return store;
    }

    public CharSequence i() {
        return price;
    }

    public com.google.android.gms.ads.i j() {
        return new com.google.android.gms.ads.i(hasVideoContent);
    }

    public Bundle k() {
        return extras;
    }

    public interface a {
        void onAppInstallAdLoaded(c ad);
    }
}
