// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Content ad. Tests build one with new d() and fill the public fields.
 */
public class d extends com.google.android.gms.ads.formats.a {

    public CharSequence headline;
    public List<com.google.android.gms.ads.formats.a.b> images =
            new ArrayList<com.google.android.gms.ads.formats.a.b>();
    public CharSequence body;
    public com.google.android.gms.ads.formats.a.b logo;
    public CharSequence callToAction;
    public CharSequence advertiser;
    public Bundle extras;

    public CharSequence b() {
        return headline;
    }

    public List<com.google.android.gms.ads.formats.a.b> c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public com.google.android.gms.ads.formats.a.b e() {
        return logo;
    }

    public CharSequence f() {
        return callToAction;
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
