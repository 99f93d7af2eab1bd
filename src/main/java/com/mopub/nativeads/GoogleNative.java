/*
 * Requests one native ad through Google Mobile Ads and wraps it as a MoPub native ad. loadNativeAd
 * checks the placement id, builds a loader with callbacks for both app-install and content
 * formats, and starts the request. Whichever format arrives is wrapped, stored in
 * googleStaticNativeAd and asked to loadImages, which reports loaded or failed to the listener.
 * The shared base class holds text, image URLs, rating, extras and impression settings; each
 * subclass fills them in onAdLoaded, which runs inside the base constructor. Open events from the
 * loader are forwarded to the stored ad as clicks.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.c;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.b;
import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.h;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleNative extends CustomEventNative {
    /**
     * Server extra that must hold a non-empty id; it is passed to the loader builder together with
     * the application context.
     */
    public static final String PLACEMENT_ID_KEY = "placement_id";
    /**
     * Server extra read for swipe, where only the exact string "1" enables it. The same key also
     * stores the resulting Boolean in each ad's extras.
     */
    private static final String SWIPE_ENABLED_KEY = "mode";
    /**
     * Local extra holding an optional Integer, applied to the options builder after the default
     * set below.
     */
    public static final String LOCAL_ADCHOICES_PLACEMENT =
            "adChoicesPlacement";

    /**
     * Written by whichever format callback fires and read by onAdOpened; it stays null until an ad
     * arrives.
     */
    private GoogleStaticNativeAd googleStaticNativeAd;

    @Override
    protected void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener,
                                Map<String, Object> localExtras, Map<String, String> serverExtras,
                                final boolean cacheIcon) {
        // A missing or empty placement id fails at once with a configuration error, and no request
        // is sent.
        if (!extrasAreValid(serverExtras)) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        // If present, the value must be an Integer or this cast throws. If absent, the builder
        // keeps its earlier setting.
        final Integer adChoicesPlacement = (Integer) localExtras.get(LOCAL_ADCHOICES_PLACEMENT);
        h options = new h.a().a().b();
        b.a builder = new b.a()
                .a(options)
                .a(2);  //Set the desired position of the ad choices icon.
        if (adChoicesPlacement != null) {
            builder.b(adChoicesPlacement);
        }
        // TextUtils.equals tolerates null, so a missing mode gives false; "true" or "01" also give
        // false.
        final boolean enableSwipe = TextUtils.equals("1", serverExtras.get(SWIPE_ENABLED_KEY));
        // The callbacks capture this application context rather than the context passed in.
        final Context appContext = context.getApplicationContext();
        com.google.android.gms.ads.b.a nativeAdLoaderBuilder =
                new com.google.android.gms.ads.b.a(appContext, placementId);
        // OnAppInstallAdLoadedListener receives AppInstallAds.
        com.google.android.gms.ads.formats.c.a appInstallAdCallback = new com.google.android.gms.ads.formats.c.a() {
            @Override
            public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.c nativeAppInstallAd) {
                // A later callback would replace this field; each new ad starts its own image
                // loading and reports to the same listener.
                googleStaticNativeAd =
                        new GoogleAppInstallNativeAd(appContext, nativeAppInstallAd,
                                customEventNativeListener, cacheIcon, enableSwipe);
                googleStaticNativeAd.loadImages();
            }
        };

        // OnContentAdLoadedListener receives ContentAds.
        d.a contentAdCallback = new d.a() {
            @Override
            public void onContentAdLoaded(d nativeContentAd) {
                googleStaticNativeAd =
                        new GoogleContentNativeAd(appContext, nativeContentAd,
                                customEventNativeListener, cacheIcon, enableSwipe);
                googleStaticNativeAd.loadImages();
            }
        };

        // An ad listener is required when building the ad loader.
        a adLoadCallback = new a() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Codes 0 to 3 map to distinct MoPub error codes, and any other value maps to
                // UNSPECIFIED. Example: 3 reports NETWORK_NO_FILL.
                switch (errorCode) {
                    case 1:
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_REQUEST);
                        break;
                    case 2:
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.CONNECTION_ERROR);
                        break;
                    case 3:
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                        break;
                    case 0:
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                        break;
                    default:
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                // Forwarded as a click on the stored ad; an open event before any ad has loaded is
                // dropped.
                if (googleStaticNativeAd != null) {
                    googleStaticNativeAd.notifyAdClicked();
                }
            }
        };
        // Both format callbacks, the ad listener and the built options are attached before
        // building, and the request is sent right after.
        com.google.android.gms.ads.b adLoader = nativeAdLoaderBuilder.a(appInstallAdCallback).a(contentAdCallback)
                .a(adLoadCallback)
                .a(builder.a())
                .a();
        adLoader.a(new c.a().a());
    }

    /**
     * Example: a map with placement_id set to "" and a map without the key both return false.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        final String placementId = serverExtras.get(PLACEMENT_ID_KEY);
        return (placementId != null && placementId.length() > 0);
    }

    public static abstract class GoogleStaticNativeAd<T extends com.google.android.gms.ads.formats.a>
            extends
            BaseNativeAd implements ClickInterface,
            ImpressionInterface {

        /**
         * Inclusive bounds enforced by setStarRating.
         */
        static final double MAX_STAR_RATING = 5.0;
        static final double MIN_STAR_RATING = 0.0;

        private String mTitle;
        private String mText;
        private String mIconImageUrl;
        private String mMainImageUrl;
        private String mCallToAction;
        private String mClickDestinationUrl;
        private Double mStarRating;
        private String mPrivacyInformationIconClickThroughUrl;
        private String mPrivacyInformationIconImageUrl;
        final CustomEventNativeListener mCustomEventNativeListener;
        /**
         * Held weakly so this ad does not keep the context alive; destroy clears it.
         */
        final WeakReference<Context> mContext;
        private boolean mCache;
        /**
         * Set once through setImpressionRecorded and never reset here.
         */
        private boolean mImpressionRecorded;
        /**
         * Default used until setImpressionMinTimeViewed supplies a non-negative value.
         */
        private int mImpressionMinTimeViewed = 1000;
        /**
         * Initialized at declaration, so the map exists before the constructor body calls
         * onAdLoaded, which adds extras.
         */
        private final Map<String, Object> mExtras = new HashMap<String, Object>();

        public static final String SOCIAL_CONTEXT_FOR_AD = "social_context";
        public static final String APP_PRICE = "price";
        private static final int IMPRESSION_MIN_PERCENTAGE_VIEWED = 50;

        /**
         * The Google ad this wrapper was built from; prepare hands it to a NativeAdView.
         */
        T mNativeAd;

        public GoogleStaticNativeAd(Context context, T nativeAd,
                                    CustomEventNativeListener customEventNativeListener,
                                    boolean cacheIcon, boolean enableSwipe) {
            // The swipe flag is stored before onAdLoaded copies the ad's extras, so an ad extra
            // with the same key replaces it.
            mExtras.put(SWIPE_ENABLED_KEY, enableSwipe);

            mContext = new WeakReference<Context>(context.getApplicationContext());
            mCustomEventNativeListener = customEventNativeListener;
            mNativeAd = nativeAd;
            // Subclass onAdLoaded runs during base construction, before mCache is set and before
            // any subclass field initializers run.
            onAdLoaded(mNativeAd);
            mCache = cacheIcon;
        }

        public final String getTitle() {
            return mTitle;
        }

        public final String getText() {
            return mText;
        }

        public final String getMainImageUrl() {
            return mMainImageUrl;
        }

        public final String getIconImageUrl() {
            return mIconImageUrl;
        }

        public final String getCallToAction() {
            return mCallToAction;
        }

        public final Double getStarRating() {
            return mStarRating;
        }

        public final String getPrivacyInformationIconClickThroughUrl() {
            return mPrivacyInformationIconClickThroughUrl;
        }

        public String getPrivacyInformationIconImageUrl() {
            return mPrivacyInformationIconImageUrl;
        }

        /**
         * A null key returns null without consulting the map.
         */
        public final Object getExtra(final String key) {
            if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
                return null;
            } else {
                return mExtras.get(key);
            }
        }

        /**
         * A new map on every call, so callers may change it without affecting this ad; the values
         * themselves are shared.
         */
        public final Map<String, Object> getExtras() {
            return new HashMap<String, Object>(mExtras);
        }

        public final String getClickDestinationUrl() {
            return mClickDestinationUrl;
        }

        protected abstract void onAdLoaded(T mNativeAd);

        /**
         * Only a NativeAdView is linked to mNativeAd; other views are left untouched.
         */
        @Override
        public void prepare(View view) {
            if (view instanceof NativeAdView) {
                ((NativeAdView) view).setNativeAd(mNativeAd);
            }
        }

        /**
         * Mirrors prepare: views that are not NativeAdView are ignored.
         */
        @Override
        public void clear(View view) {
            if (view instanceof NativeAdView) {
                ((NativeAdView) view).a();
            }
        }

        /**
         * Only the context reference is dropped; mNativeAd and the listener stay referenced.
         */
        @Override
        public void destroy() {
            mContext.clear();
        }

        /**
         * Every call forwards to notifyAdImpressed; the recorded flag is tracked separately
         * through setImpressionRecorded.
         */
        @Override
        public void recordImpression(final View view) {
            notifyAdImpressed();
        }

        @Override
        public final int getImpressionMinPercentageViewed() {
            return IMPRESSION_MIN_PERCENTAGE_VIEWED;
        }

        @Override
        public final int getImpressionMinTimeViewed() {
            return mImpressionMinTimeViewed;
        }

        @Override
        public final boolean isImpressionRecorded() {
            return mImpressionRecorded;
        }

        @Override
        public final void setImpressionRecorded() {
            mImpressionRecorded = true;
        }

        @Override
        public void handleClick(View view) {
        }

        /**
         * These setters are meant to be used by subclasses.
         */
        public final void setMainImageUrl(String mainImageUrl) {
            mMainImageUrl = mainImageUrl;
        }

        public final void setIconImageUrl(String iconImageUrl) {
            mIconImageUrl = iconImageUrl;
        }

        public final void setClickDestinationUrl(String clickDestinationUrl) {
            mClickDestinationUrl = clickDestinationUrl;
        }

        public final void setCallToAction(String callToAction) {
            mCallToAction = callToAction;
        }

        public final void setTitle(String title) {
            mTitle = title;
        }

        public final void setText(String text) {
            mText = text;
        }

        /**
         * Example: 4.5 is stored, and 0.0 and 5.0 pass as bounds. 6.0 or -1.0 only logs and keeps
         * the previous value, while null clears it.
         */
        public final void setStarRating(Double starRating) {
            if (starRating == null) {
                mStarRating = null;
            } else if (starRating >= MIN_STAR_RATING && starRating <= MAX_STAR_RATING) {
                mStarRating = starRating;
            } else {
                MoPubLog.d("Ignoring attempt to set invalid star rating (" + starRating + "). "
                        + "Must be between " + MIN_STAR_RATING + " and " + MAX_STAR_RATING + ".");
            }
        }

        public final void setPrivacyInformationIconClickThroughUrl(String clickThroughUrl) {
            mPrivacyInformationIconClickThroughUrl = clickThroughUrl;
        }

        public final void setPrivacyInformationIconImageUrl(String imageUrl) {
            mPrivacyInformationIconImageUrl = imageUrl;
        }

        /**
         * Null keys are dropped, null values are stored as given, and a repeated key overwrites
         * the earlier value.
         */
        public final void addExtra(final String key, final Object value) {
            if (Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
                mExtras.put(key, value);
            }
        }

        /**
         * Zero is accepted. A negative value such as -5 leaves the old setting, for example 1000.
         */
        public final void setImpressionMinTimeViewed(int impressionMinTimeViewed) {
            // Cannot allow time viewed to be negative.
            if (impressionMinTimeViewed >= 0) {
                mImpressionMinTimeViewed = impressionMinTimeViewed;
            }
        }

        /**
         * Collects up to three non-null URLs in the order main, icon, privacy icon; empty strings
         * are kept. Example: main set, icon null and privacy icon set give two entries.
         */
        public void loadImages() {
            // When caching is enabled, cache all the images before notifying the mCustomEventNativeListener.
            final List<String> imageUrls = new ArrayList<String>();
            if (getMainImageUrl() != null) {
                imageUrls.add(getMainImageUrl());
            }
            if (getIconImageUrl() != null) {
                imageUrls.add(getIconImageUrl());
            }

            final String privacyIconImageUrl = getPrivacyInformationIconImageUrl();
            if (privacyIconImageUrl != null) {
                imageUrls.add(privacyIconImageUrl);
            }
            // With caching, the listener hears loaded or failed only once the cache helper
            // finishes; without it, loaded is reported at once and no image is fetched here.
            if(mCache) {
                NativeImageHelper.preCacheImages(mContext.get(), imageUrls, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        mCustomEventNativeListener.onNativeAdLoaded(GoogleStaticNativeAd.this);
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode errorCode) {
                        mCustomEventNativeListener.onNativeAdFailed(errorCode);
                    }
                });
            } else {
                mCustomEventNativeListener.onNativeAdLoaded(this);
            }
            // This runs right away, even while caching is still pending. A "mode" extra replaced
            // with a null or non-Boolean value leaves swipe off.
            setSwipe(Boolean.TRUE.equals(getExtra(SWIPE_ENABLED_KEY)));

        }
    }

    /**
     * Copies a content ad's fields into the base class; it sets no star rating and no price.
     */
    static class GoogleContentNativeAd extends GoogleStaticNativeAd<d> {

        public GoogleContentNativeAd(Context context, d contentAd,
                                     CustomEventNativeListener customEventNativeListener,
                                     boolean cacheIcon, boolean enableSwipe) {
            super(context, contentAd, customEventNativeListener, cacheIcon, enableSwipe);
        }

        @Override
        protected void onAdLoaded(d contentAd) {
            // Each value is converted with toString only when non-null, so absent ones leave the
            // base fields null.
            if (contentAd.f() != null) {
                setCallToAction(contentAd.f().toString());
            }
            if (contentAd.d() != null) {
                setText(contentAd.d().toString());
            }
            if (contentAd.b() != null) {
                setTitle(contentAd.b().toString());
            }
            // The social-context extra is added before the ad's bundle, so a bundle entry named
            // "social_context" replaces it.
            if (contentAd.g() != null) {
                addExtra(SOCIAL_CONTEXT_FOR_AD, contentAd.g().toString());
            }
            if (contentAd.i() != null) {
                Bundle bundle = contentAd.i();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    addExtra(key, value);
                }
            }
            // Only the first image becomes the main image; an empty list leaves it null, and
            // loadImages then skips it.
            List<com.google.android.gms.ads.formats.a.b> imageBundle = contentAd.c();
            setMainImageUrl(imageBundle.size() > 0 ? imageBundle.get(0).b().toString() : null);
            com.google.android.gms.ads.formats.a.b icon = contentAd.e();
            setIconImageUrl(icon != null ? icon.b().toString() : null);
        }
    }

    public static class GoogleAppInstallNativeAd extends GoogleStaticNativeAd<com.google.android.gms.ads.formats.c> {

        /**
         * Assigned through onAdLoaded during super construction. It must keep no initializer,
         * since an initializer runs after the super constructor returns and would overwrite the
         * value.
         */
        private boolean hasVideo;

        public boolean isHasVideo() {
            return hasVideo;
        }

        public GoogleAppInstallNativeAd(Context context, com.google.android.gms.ads.formats.c appInstallAd,
                                        CustomEventNativeListener customEventNativeListener,
                                        boolean cacheIcon, boolean enableSwipe) {
            super(context, appInstallAd, customEventNativeListener, cacheIcon, enableSwipe);
        }

        @Override
        protected void onAdLoaded(com.google.android.gms.ads.formats.c appInstallAd) {
            if (appInstallAd.f() != null) {
                setCallToAction(appInstallAd.f().toString());
            }
            if (appInstallAd.d() != null) {
                setText(appInstallAd.d().toString());
            }
            if (appInstallAd.b() != null) {
                setTitle(appInstallAd.b().toString());
            }
            if (appInstallAd.g() != null) {
                setStarRating(appInstallAd.g());
            }
            // Here the bundle is copied first, so the social-context and price extras added after
            // it win over bundle keys with the same names.
            if (appInstallAd.k() != null) {
                Bundle bundle = appInstallAd.k();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    addExtra(key, value);
                }
            }
            if (appInstallAd.h() != null) {
                addExtra(SOCIAL_CONTEXT_FOR_AD, appInstallAd.h().toString());
            }
            if (appInstallAd.i() != null) {
                addExtra(APP_PRICE, appInstallAd.i().toString());
            }
            List<com.google.android.gms.ads.formats.a.b> imageBundle = appInstallAd.c();
            setMainImageUrl(imageBundle.size() > 0 ? imageBundle.get(0).b().toString() : null);
            com.google.android.gms.ads.formats.a.b icon = appInstallAd.e();
            setIconImageUrl(icon != null ? icon.b().toString() : null);
            // Read by GoogleAppInstallAdRenderer to choose between the media view and the main
            // image.
            hasVideo = appInstallAd.j().b();
        }
    }
}
