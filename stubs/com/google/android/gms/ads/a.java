// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Ad listener.
 */
public abstract class a {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
