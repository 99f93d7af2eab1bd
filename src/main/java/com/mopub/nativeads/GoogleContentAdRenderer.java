/*
 * Builds and fills the views for content native ads, following the same path as the app-install
 * renderer but with no media view. createAdView inflates the layout stored under the
 * "content_layout_id" extra. renderAdView reuses or creates the cached view holder for that view,
 * writes the ad's fields into it, and registers the children with the NativeContentAdView root.
 * supports tells callers whether an ad is a GoogleContentNativeAd.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.Preconditions;

public class GoogleContentAdRenderer extends GoogleAdRenderer
        implements MoPubAdRenderer<GoogleNative.GoogleContentNativeAd> {

    public GoogleContentAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false: the caller adds the view, and parent only shapes the layout
        // params.
        View layout = inflater.inflate(mViewBinder.extras.get("content_layout_id"),
                parent, false);
        return layout;
    }

    @Override
    public void renderAdView(View view,
                             GoogleNative.GoogleContentNativeAd googleContentNativeAd) {
        // One holder per root view, kept in mViewHolderMap, so re-rendering a recycled view skips
        // binding.
        GoogleNativeViewHolder googleNativeViewHolder =
                mViewHolderMap.get(view);
        if (googleNativeViewHolder == null) {
            googleNativeViewHolder =
                    GoogleNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, googleNativeViewHolder);
        }
        update(googleNativeViewHolder, googleContentNativeAd);
        NativeRendererHelper.updateExtras(googleNativeViewHolder.getMainView(),
                mViewBinder.extras,
                googleContentNativeAd.getExtras());
        // The layout's root must be a NativeContentAdView, or this cast throws ClassCastException.
        NativeContentAdView nativeContentAdView = (NativeContentAdView) view;
        nativeContentAdView.setHeadlineView(googleNativeViewHolder.getTitleView());
        nativeContentAdView.setImageView(googleNativeViewHolder.getMainImageView());
        nativeContentAdView.setBodyView(googleNativeViewHolder.getTextView());
        // An action view, if bound, wins the call-to-action role over the holder's call-to-action
        // view.
        TextView callToActionView = googleNativeViewHolder.getActionView();
        if (callToActionView != null) {
            nativeContentAdView.setCallToActionView(callToActionView);
        } else {
            nativeContentAdView.setCallToActionView(googleNativeViewHolder.getCallToActionView());
        }
        // The icon view fills the logo role, and the social-context view fills the advertiser
        // role.
        nativeContentAdView.setLogoView(googleNativeViewHolder.getIconImageView());
        nativeContentAdView.setAdvertiserView(googleNativeViewHolder.getSocialContext());
        setViewVisibility(googleNativeViewHolder, View.VISIBLE);
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof GoogleNative.GoogleContentNativeAd;
    }

    private void update(GoogleNativeViewHolder googleNativeViewHolder,
                        GoogleNative.GoogleContentNativeAd googleContentNativeAd) {
        ImageView mainImageView = googleNativeViewHolder.getMainImageView();
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTitleView(),
                googleContentNativeAd.getTitle());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTextView(),
                googleContentNativeAd.getText());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getCallToActionView(),
                googleContentNativeAd.getCallToAction());

        // Image views and decorator image
        NativeImageHelper.loadImageView(googleContentNativeAd.getMainImageUrl(), mainImageView);
        NativeImageHelper.loadImageView(googleContentNativeAd.getIconImageUrl(), googleNativeViewHolder.getIconImageView());
        // If the iconImageView is there, but is empty, load with main image.
        if (googleNativeViewHolder.getIconImageView() != null) {
            // Example: an ad with a main image but no icon URL shows the main image in the icon
            // view too.
            if (TextUtils.isEmpty(googleContentNativeAd.getIconImageUrl())) {
                NativeImageHelper.loadImageView(googleContentNativeAd.getMainImageUrl(),
                        googleNativeViewHolder.getIconImageView());
            }
        }

        // Privacy information icon.
        NativeRendererHelper.addPrivacyInformationIcon(
                googleNativeViewHolder.getPrivacyInformationIconImageView(),
                googleContentNativeAd.getPrivacyInformationIconImageUrl(),
                googleContentNativeAd.getPrivacyInformationIconClickThroughUrl());

        // Star rating
        RatingBar ratingBar = googleNativeViewHolder.getRatingBar();
        // GoogleContentNativeAd.onAdLoaded sets no star rating. Unless one is set elsewhere, a
        // bound rating bar ends up INVISIBLE here.
        if (ratingBar != null) {
            if (googleContentNativeAd.getStarRating() != null) {
                ratingBar.setRating(googleContentNativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the holder's main view when one exists; renderAdView calls this only after filling and
     * registering everything.
     */
    private static void setViewVisibility(GoogleNativeViewHolder googleNativeViewHolder,
                                          int visibility) {
        if (googleNativeViewHolder.getMainView() != null) {
            googleNativeViewHolder.getMainView().setVisibility(visibility);
        }
    }
}
