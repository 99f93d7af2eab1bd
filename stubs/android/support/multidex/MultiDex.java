// Stand-in for the Android multidex support library (not on Maven Central).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    // The platform (API 21 and up) loads secondary dex files itself, so there is nothing to do.
    public static void install(Context context) {
    }
}
