/*
 * Resolves the child views of one Google native ad layout from a ViewBinder's ids, once, and
 * exposes them through getters. Standard views use the binder's own id fields. The rating bar,
 * social context and action view come from the binder's extras map by key and stay null when the
 * key is absent. A view that is absent or of the wrong type becomes null instead of throwing, so
 * callers must null-check every getter.
 */
package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.mopub.common.logging.MoPubLog;

/**
 * The views of one Google ad layout, looked up once through a ViewBinder. A missing view, or one
 * of the wrong type, is null.
 */
public class GoogleNativeViewHolder {

    /**
     * ViewBinder extras keys for views that have no field of their own in the binder.
     */
    public static final String RATING_BAR_KEY = "rating_bar";
    /**
     * Takes its value from GoogleNative.GoogleStaticNativeAd.SOCIAL_CONTEXT_FOR_AD, so this extras
     * key always matches that constant.
     */
    public static final String SOCIAL_CONTEXT_KEY = GoogleNative.GoogleStaticNativeAd.SOCIAL_CONTEXT_FOR_AD;
    public static final String ACTION_VIEW_KEY = "action_view";

    private View mainView;
    private TextView titleView;
    private TextView textView;
    private TextView callToActionView;
    private TextView actionView;
    private ImageView mainImageView;
    private ImageView iconImageView;
    private ImageView privacyInformationIconImageView;
    private RatingBar ratingBar;
    private TextView socialContext;
    private MediaView mediaView;

    /**
     * Private, so instances come only from fromViewBinder.
     */
    private GoogleNativeViewHolder() {
    }

    static GoogleNativeViewHolder fromViewBinder(View view, ViewBinder viewBinder) {
        GoogleNativeViewHolder holder = new GoogleNativeViewHolder();
        holder.mainView = view;
        holder.titleView = find(view, viewBinder.titleId, TextView.class);
        holder.textView = find(view, viewBinder.textId, TextView.class);
        holder.callToActionView = find(view, viewBinder.callToActionId, TextView.class);
        holder.mainImageView = find(view, viewBinder.mainImageId, ImageView.class);
        holder.iconImageView = find(view, viewBinder.iconImageId, ImageView.class);
        holder.privacyInformationIconImageView =
                find(view, viewBinder.privacyInformationIconImageId, ImageView.class);
        holder.ratingBar = findExtra(view, viewBinder, RATING_BAR_KEY, RatingBar.class);
        holder.socialContext = findExtra(view, viewBinder, SOCIAL_CONTEXT_KEY, TextView.class);
        holder.actionView = findExtra(view, viewBinder, ACTION_VIEW_KEY, TextView.class);
        // Must run after mainImageView is set, since the MediaView is located relative to it.
        holder.mediaView = findMediaView(holder.mainImageView);
        return holder;
    }

    private static <T extends View> T findExtra(View view, ViewBinder viewBinder, String key, Class<T> type) {
        Integer id = viewBinder.extras.get(key);
        // A missing extras key yields null without any view lookup.
        return id == null ? null : find(view, id, type);
    }

    private static <T extends View> T find(View view, int id, Class<T> type) {
        try {
            // findViewById returns null for an unknown id, and Class.cast passes null through, so
            // absent views end up null; only a view of the wrong type throws and is logged.
            return type.cast(view.findViewById(id));
        } catch (ClassCastException e) {
            MoPubLog.d("Could not cast view " + id + " to " + type.getSimpleName());
            return null;
        }
    }

    /**
     * The MediaView has no id: GoogleAppInstallAdRenderer inserts it right after the main image.
     */
    private static MediaView findMediaView(ImageView mainImageView) {
        // Without a main image, or with a parent that is not a ViewGroup, there is no sibling to
        // check.
        if (mainImageView == null || !(mainImageView.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) mainImageView.getParent();
        // getChildAt returns null when the main image is the last child; for example, index 2 of 3
        // children asks for index 3, and null then fails the instanceof check.
        View next = parent.getChildAt(parent.indexOfChild(mainImageView) + 1);
        return next instanceof MediaView ? (MediaView) next : null;
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }

    public TextView getActionView() {
        return actionView;
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public ImageView getPrivacyInformationIconImageView() {
        return privacyInformationIconImageView;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public TextView getSocialContext() {
        return socialContext;
    }

    public MediaView getMediaView() {
        return mediaView;
    }
}
