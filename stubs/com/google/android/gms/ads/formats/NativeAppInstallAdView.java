// Stand-in for the Google Mobile Ads SDK (ad service, obfuscated names), which can't be had here: only the members this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    private View mHeadlineView;
    private View mImageView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private View mStarRatingView;
    private View mStoreView;
    private MediaView mMediaView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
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

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }
}
