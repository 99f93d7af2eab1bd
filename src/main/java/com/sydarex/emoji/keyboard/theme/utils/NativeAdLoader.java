/*
 * Wraps one Facebook NativeAd and tracks its load state so the ad can later be shown as an
 * interstitial. loadAd moves the state to LOADING, and the ad listener moves it to LOADED or
 * FAILURE. show hands the loaded ad to InterstitialAdActivity and destroy releases it; both then
 * null the reference, after which loadAd, show and destroy do nothing, so each loader serves one
 * ad.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sydarex.emoji.keyboard.theme.activity.InterstitialAdActivity;

public final class NativeAdLoader {

    private Context context;
    private NativeAd nativeAd;

    /**
     * Written by loadAd and by the ad listener callbacks; isLoaded and show read it.
     */
    private State state = State.IDLE;

    private Listener listener;

    public interface Listener {
    }

    /**
     * The listener is set here, before any loadAd call, so every load result updates state.
     */
    public NativeAdLoader(final Context c, String placementId) {
        this.context = c;
        nativeAd = new NativeAd(c, placementId);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                state = State.FAILURE;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                state = State.LOADED;
                if (listener != null && nativeAd != null) {
                    isLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Does nothing once the ad has been shown or destroyed.
     */
    public final void loadAd() {
        if (nativeAd != null) {
            state = State.LOADING;
            nativeAd.loadAd();
        }
    }

    public final boolean isLoaded() {
        return state == State.LOADED;
    }

    /**
     * Does nothing unless the ad has loaded and neither show nor destroy has been called. The shown
     * ad then belongs to InterstitialAdActivity, which destroys it.
     */
    public final void show() {
        if (nativeAd != null) {
            if (isLoaded()) {
                InterstitialAdActivity.start(context, nativeAd);
                nativeAd = null;
            }
        }
    }

    /**
     * Clears the ad listener before destroying the ad, so no callback changes state afterward.
     */
    public final void destroy() {
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    private enum State {
        IDLE, LOADING, LOADED, FAILURE
    }
}
