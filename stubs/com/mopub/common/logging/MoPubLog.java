// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.common.logging;

import android.util.Log;

public final class MoPubLog {

    private MoPubLog() {
    }

    public static void d(String message) {
        Log.d("MoPub", message);
    }
}
