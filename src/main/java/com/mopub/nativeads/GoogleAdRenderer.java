package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Shared state of the Google renderers: the binder and a view holder cached per ad view.
 */
public abstract class GoogleAdRenderer {

    protected final ViewBinder mViewBinder;
    /**
     * Keys are weak, and there is one cached holder per ad view, so its views need not be looked
     * up again.
     */
    protected final WeakHashMap<View, GoogleNativeViewHolder> mViewHolderMap;

    public GoogleAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, GoogleNativeViewHolder>();
    }
}
