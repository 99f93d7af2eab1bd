// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the SDK class, which also implements ImpressionInterface and ClickInterface, this stub
 * only extends BaseNativeAd, and prepare sets one listener on the view and each descendant so any
 * tap calls notifyAdClicked.
 */
public class StaticNativeAd extends BaseNativeAd {

    private String mTitle;
    private String mText;
    private String mCallToAction;
    private String mMainImageUrl;
    private String mIconImageUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        mMainImageUrl = mainImageUrl;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        mIconImageUrl = iconImageUrl;
    }

    @Override
    public void prepare(View view) {
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyAdClicked();
            }
        });
    }

    @Override
    public void clear(View view) {
        setClickListener(view, null);
    }

    /** The ad service registers the view and every view inside it. */
    private static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), listener);
            }
        }
    }

    @Override
    public void destroy() {
    }
}
