/*
 * Application class that installs MultiDex when the base context is attached and initializes the
 * shared image loader helper once when the process starts.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.sydarex.emoji.keyboard.theme.utils.ImageLoaderHelper;

import java.util.HashMap;

public class RainbowLoveApplication extends MultiDexApplication {
    HashMap<Object, Object> cache = new HashMap<Object, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderHelper.initImageLoader(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate or any other code can need classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    public void onTerminate() {
        super.onTerminate();
    }
}
