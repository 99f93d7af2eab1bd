// Stand-in for the Android multidex support library (not on Maven Central).
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, this has no attachBaseContext that calls MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
