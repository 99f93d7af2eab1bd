// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the SDK banner, which fetches a creative from the ad server for its ad unit id, this stub
 * ignores the id and shows the static test text in a TextView, or reports NETWORK_NO_FILL when
 * that text is null.
 */
public class MoPubView extends FrameLayout {

    private static String sTestAd;

    private BannerAdListener mBannerAdListener;
    private String mAdUnitId;
    private boolean mDestroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Test hook: the text of the banner the next loads get; null means no fill.
     */
    public static void setTestAd(String text) {
        sTestAd = text;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public void loadAd() {
        final String text = sTestAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (text == null) {
                    if (mBannerAdListener != null) {
                        mBannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NETWORK_NO_FILL);
                    }
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setText(text);
                removeAllViews();
                addView(banner);
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        removeAllViews();
        mBannerAdListener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
