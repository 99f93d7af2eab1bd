// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Ad request.
 */
public class c {

    private c() {
    }

    public static class a {
        public c a() {
            return new c();
        }
    }
}
