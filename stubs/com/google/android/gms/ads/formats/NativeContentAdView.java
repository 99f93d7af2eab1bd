// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    private View mHeadlineView;
    private View mImageView;
    private View mBodyView;
    private View mCallToActionView;
    private View mLogoView;
    private View mAdvertiserView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
        registerAssetView(view);
    }

    public void setLogoView(View view) {
        mLogoView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }
}
