// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {

    private NativeEventListener mNativeEventListener;
    private boolean mSwipe;

    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    public void setNativeEventListener(NativeEventListener listener) {
        mNativeEventListener = listener;
    }

    public void setSwipe(boolean swipe) {
        mSwipe = swipe;
    }

    protected final void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    protected final void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }
}
