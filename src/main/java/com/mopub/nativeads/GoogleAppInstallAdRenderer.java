/*
 * Builds and fills the views for app-install native ads. createAdView inflates the layout whose id
 * is stored under the "app_install_layout_id" extra and, when that layout has a main image,
 * inserts a MediaView beside it. renderAdView reuses or creates the cached view holder for the
 * view, writes the ad's text, images, privacy icon and rating into it, and registers each child
 * with the NativeAppInstallAdView root. It then shows either the media view or the main image,
 * depending on whether the ad has video. supports lets callers check an ad's type before rendering
 * it.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.common.Preconditions;

public class GoogleAppInstallAdRenderer extends GoogleAdRenderer
        implements MoPubAdRenderer<GoogleNative.GoogleAppInstallNativeAd> {

    public GoogleAppInstallAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the caller attaches the returned view itself;
        // parent only supplies layout params.
        View layout = inflater.inflate(mViewBinder.extras.get("app_install_layout_id"),
                parent, false);
        View mainImage = layout.findViewById(mViewBinder.mainImageId);
        if (mainImage != null) {
            ViewGroup.LayoutParams oldParams = mainImage.getLayoutParams();
            // Only width, height and the margins below carry over to the media view; other
            // attributes of the image's old params, such as weight or gravity, are not copied.
            FrameLayout.LayoutParams newParams =
                    new FrameLayout.LayoutParams(oldParams.width, oldParams.height);
            // Copy margins if necessary.
            if (oldParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams oldParamsWithMargin = (ViewGroup.MarginLayoutParams) oldParams;
                newParams.setMargins(oldParamsWithMargin.leftMargin, oldParamsWithMargin.topMargin,
                        oldParamsWithMargin.rightMargin, oldParamsWithMargin.bottomMargin);
            }
            // Insert a media view right after the main image, sharing its layout.
            MediaView mediaView = new MediaView(context);
            mediaView.setLayoutParams(newParams);
            // The main image's parent must be a ViewGroup. The media view goes at the next index,
            // so an image at index 2 puts it at 3 and later siblings shift by one.
            ViewGroup parentView = ((ViewGroup) mainImage.getParent());
            int mainImageIndex = parentView.indexOfChild(mainImage);
            parentView.addView(mediaView, mainImageIndex + 1);
        }
        return layout;
    }

    @Override
    public void renderAdView(View view,
                             GoogleNative.GoogleAppInstallNativeAd googleAppInstallNativeAd) {
        // Holders are cached per root view, so a recycled view reuses the holder built on its
        // first render instead of binding again.
        GoogleNativeViewHolder googleNativeViewHolder =
                mViewHolderMap.get(view);
        if (googleNativeViewHolder == null) {
            googleNativeViewHolder =
                    GoogleNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, googleNativeViewHolder);
        }
        // Content is written first; the registration calls below only tell the ad view which child
        // plays which role.
        update(googleNativeViewHolder, googleAppInstallNativeAd);
        NativeRendererHelper.updateExtras(googleNativeViewHolder.getMainView(),
                mViewBinder.extras,
                googleAppInstallNativeAd.getExtras());
        // The inflated root must be a NativeAppInstallAdView; any other root element makes this
        // cast throw ClassCastException.
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) view;
        nativeAppInstallAdView.setHeadlineView(googleNativeViewHolder.getTitleView());
        nativeAppInstallAdView.setImageView(googleNativeViewHolder.getMainImageView());
        nativeAppInstallAdView.setBodyView(googleNativeViewHolder.getTextView());
        // A bound action view takes the call-to-action role. The holder's call-to-action view is
        // registered only when no action view exists.
        TextView callToActionView = googleNativeViewHolder.getActionView();
        if (callToActionView != null) {
            nativeAppInstallAdView.setCallToActionView(callToActionView);

        } else {
            nativeAppInstallAdView.setCallToActionView(googleNativeViewHolder.getCallToActionView());
        }
        nativeAppInstallAdView.setIconView(googleNativeViewHolder.getIconImageView());
        nativeAppInstallAdView.setStarRatingView(googleNativeViewHolder.getRatingBar());
        // The social-context view is registered in the store role.
        nativeAppInstallAdView.setStoreView(googleNativeViewHolder.getSocialContext());
        ImageView mainImageView = googleNativeViewHolder.getMainImageView();
        MediaView mediaView = googleNativeViewHolder.getMediaView();
        // Switching happens only when the holder has both views. With video, the media view is
        // registered and shown and the image is collapsed with GONE. Without video, the reverse
        // applies and the media view is never registered.
        if (mainImageView != null && mediaView != null) {
            if (googleAppInstallNativeAd.isHasVideo()) {
                nativeAppInstallAdView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
            }
        }
        setViewVisibility(googleNativeViewHolder, View.VISIBLE);
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof GoogleNative.GoogleAppInstallNativeAd;
    }

    /**
     * Each helper receives a view from the holder that may be null, and the ad's value for it.
     */
    private void update(GoogleNativeViewHolder googleNativeViewHolder,
                        GoogleNative.GoogleAppInstallNativeAd googleAppInstallNativeAd) {
        ImageView mainImageView = googleNativeViewHolder.getMainImageView();
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTitleView(),
                googleAppInstallNativeAd.getTitle());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getTextView(),
                googleAppInstallNativeAd.getText());
        NativeRendererHelper.addTextView(googleNativeViewHolder.getCallToActionView(),
                googleAppInstallNativeAd.getCallToAction());

        // Image views and decorator image
        NativeImageHelper.loadImageView(googleAppInstallNativeAd.getMainImageUrl(), mainImageView);
        NativeImageHelper.loadImageView(googleAppInstallNativeAd.getIconImageUrl(), googleNativeViewHolder.getIconImageView());
        // If the iconImageView is there, but is empty, load with main image.
        if (googleNativeViewHolder.getIconImageView() != null) {
            // Example: main URL set and icon URL null or empty, so the icon slot shows the main
            // image as well.
            if (TextUtils.isEmpty(googleAppInstallNativeAd.getIconImageUrl())) {
                NativeImageHelper.loadImageView(googleAppInstallNativeAd.getMainImageUrl(),
                        googleNativeViewHolder.getIconImageView());
            }
        }

        // Privacy information icon.
        NativeRendererHelper.addPrivacyInformationIcon(
                googleNativeViewHolder.getPrivacyInformationIconImageView(),
                googleAppInstallNativeAd.getPrivacyInformationIconImageUrl(),
                googleAppInstallNativeAd.getPrivacyInformationIconClickThroughUrl());

        // Star rating
        RatingBar ratingBar = googleNativeViewHolder.getRatingBar();
        // A null rating uses INVISIBLE rather than GONE, so the bar keeps its space in the layout;
        // a rating of 4.5 is set as 4.5f.
        if (ratingBar != null) {
            if (googleAppInstallNativeAd.getStarRating() != null) {
                ratingBar.setRating(googleAppInstallNativeAd.getStarRating().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called last in renderAdView, after all content and registrations are done; does nothing if
     * no main view was bound.
     */
    private static void setViewVisibility(GoogleNativeViewHolder googleNativeViewHolder,
                                          int visibility) {
        if (googleNativeViewHolder.getMainView() != null) {
            googleNativeViewHolder.getMainView().setVisibility(visibility);
        }
    }
}
