// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private com.google.android.gms.ads.formats.a mNativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(com.google.android.gms.ads.formats.a nativeAd) {
        mNativeAd = nativeAd;
    }

    // The stand-in keeps no asset views: only a click on the call to action is acted on, by
    // opening the ad shown here.
    public void setHeadlineView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNativeAd != null) {
                    mNativeAd.open();
                }
            }
        });
    }

    /**
     * Destroy.
     */
    public void a() {
        mNativeAd = null;
    }
}
