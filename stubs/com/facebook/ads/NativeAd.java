// Stand-in for Facebook Audience Network (ad service), which can't be had here: only the members this app calls.
// No ad is ever served unless a test or a run hands one in through setTestAd.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad {
    private static final Map<String, String[]> TEST_ADS = new HashMap<String, String[]>();
    private static final Image AD_CHOICES_ICON = new Image("drawable://" + android.R.drawable.ic_dialog_info);

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private String title;
    private String body;
    private String callToAction;
    private Image icon;
    private Image cover;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Hands in the ad that loadAd answers for this placement; a null title removes it again.
     */
    public static void setTestAd(String placementId, String title, String body, String callToAction,
            String iconUrl, String coverUrl) {
        if (title == null) {
            TEST_ADS.remove(placementId);
        } else {
            TEST_ADS.put(placementId, new String[] {title, body, callToAction, iconUrl, coverUrl});
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the Audience Network SDK, which requests an ad over the network, this reads the
     * handed-in map when called and posts the answer to the main looper; a placement with nothing
     * handed in gets NO_FILL, and destroy or a missing listener by then drops the answer.
     */
    public void loadAd() {
        final String[] ad = TEST_ADS.get(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (ad == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                title = ad[0];
                body = ad[1];
                callToAction = ad[2];
                icon = ad[3] == null ? null : new Image(ad[3]);
                cover = ad[4] == null ? null : new Image(ad[4]);
                loaded = true;
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    /**
     * A fixed platform icon once loaded, where the SDK gives the icon that comes with the ad.
     */
    public Image getAdChoicesIcon() {
        return loaded ? AD_CHOICES_ICON : null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(image.getUrl(), view);
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (!impressionLogged) {
            impressionLogged = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && adListener != null) {
                        adListener.onLoggingImpression(NativeAd.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            setClickListener(registeredView, null);
            registeredView = null;
        }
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

    public static class Image {
        private final String url;

        private Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
