/*
 * Runs MoPubNative requests and keeps up to mAdCount loaded ads in arrival order. Each loadAds
 * call makes one request, and its callback destroys the request and optionally pre-caches the ad's
 * images. addAd then either stores the ad or destroys it, when the store is full or the loader is
 * destroyed, and notifies the listener. getStaticNativeAd peeks at the oldest kept ad without
 * removing it. destroy tears down pending requests and kept ads.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

import com.mopub.common.logging.MoPubLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads native ads through MoPubNative and keeps up to adCount of them for the screens that show
 * them.
 */
public class MoPubNativeAdLoader {

    private final Context mContext;
    private final int mAdCount;
    /**
     * Requests still in flight, so destroy can cancel them; each one removes itself when it
     * answers.
     */
    private final List<MoPubNative> mRequests = new ArrayList<MoPubNative>();
    private final LinkedList<StaticNativeAd> mAds = new LinkedList<StaticNativeAd>();
    private NativeAdsListener mNativeAdsListener;
    private boolean mDestroyed;

    public interface NativeAdsListener {
        void onAdsAvailable();
    }

    public MoPubNativeAdLoader(Context context, int adCount) {
        mContext = context;
        mAdCount = adCount;
    }

    public void setNativeAdsListener(NativeAdsListener listener) {
        mNativeAdsListener = listener;
    }

    /**
     * Requests one ad. With cache set, the ad's main and icon images are downloaded before it is
     * kept.
     */
    public void loadAds(String adUnitId, final boolean cache) {
        // A one-element array lets the anonymous listener refer to the request object created in
        // the same expression.
        final MoPubNative[] request = new MoPubNative[1];
        request[0] = new MoPubNative(mContext, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final StaticNativeAd ad) {
                finishRequest(request[0]);
                if (!cache) {
                    addAd(ad);
                    return;
                }
                // Only non-null image URLs are passed to pre-caching.
                List<String> imageUrls = new ArrayList<String>();
                if (ad.getMainImageUrl() != null) {
                    imageUrls.add(ad.getMainImageUrl());
                }
                if (ad.getIconImageUrl() != null) {
                    imageUrls.add(ad.getIconImageUrl());
                }
                NativeImageHelper.preCacheImages(mContext, imageUrls, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        addAd(ad);
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode errorCode) {
                        MoPubLog.d("Native ad images failed to cache: " + errorCode);
                        // An ad whose images can't be cached is not kept.
                        discard(ad);
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                finishRequest(request[0]);
                MoPubLog.d("Native ad failed to load: " + errorCode);
            }
        });
        mRequests.add(request[0]);
        request[0].makeRequest();
    }

    private void finishRequest(MoPubNative request) {
        mRequests.remove(request);
        request.destroy();
    }

    private void addAd(StaticNativeAd ad) {
        if (mDestroyed) {
            discard(ad);
            return;
        }
        // Once mAdCount ads are kept, further arrivals are dropped; for example, with adCount 2
        // the third ad is destroyed.
        if (mAds.size() < mAdCount) {
            mAds.add(ad);
        } else {
            discard(ad);
        }
        // The listener is notified on every arrival before destroy, even when this ad was
        // discarded because the store was full.
        if (mNativeAdsListener != null) {
            mNativeAdsListener.onAdsAvailable();
        }
    }

    /**
     * Destroys an ad that is not kept; the same ad may come back from more than one request.
     */
    private void discard(StaticNativeAd ad) {
        // An ad already in mAds is left alive, so a duplicate arrival doesn't destroy the kept
        // copy.
        if (!mAds.contains(ad)) {
            ad.destroy();
        }
    }

    /**
     * The oldest kept ad, or null when none is loaded.
     */
    public StaticNativeAd getStaticNativeAd() {
        // peekFirst returns null on an empty list and removes nothing, so repeated calls return
        // the same ad.
        return mAds.peekFirst();
    }

    public void prepare(View view, StaticNativeAd ad) {
        ad.prepare(view);
    }

    public void destroy() {
        // Set first, so ads whose image caching finishes later are destroyed in addAd instead of
        // kept.
        mDestroyed = true;
        for (MoPubNative request : mRequests) {
            request.destroy();
        }
        mRequests.clear();
        for (StaticNativeAd ad : mAds) {
            ad.destroy();
        }
        mAds.clear();
        mNativeAdsListener = null;
    }
}
