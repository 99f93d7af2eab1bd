// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    private static StaticNativeAd sTestAd;

    private MoPubNativeNetworkListener mListener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mListener = listener;
    }

    /**
     * Test hook: the ad the next requests get; null means no fill.
     */
    public static void setTestAd(StaticNativeAd ad) {
        sTestAd = ad;
    }

    /**
     * MoPub fetches for the unit id; this posts the setTestAd ad.
     */
    public void makeRequest() {
        final StaticNativeAd ad = sTestAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (ad != null) {
                    mListener.onNativeLoad(ad);
                } else {
                    mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(StaticNativeAd ad);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
