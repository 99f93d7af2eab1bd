/*
 * Shows a looping loading animation while a list of native ads is fetched, then shows one ad at a
 * time with close and refresh buttons. onCreate wires the buttons, startLoading hides the ad area
 * and starts the animation, and loadAds creates the loader whose callbacks drive the rest. A
 * failed load shows a toast and finishes. A successful load hands the first item to showAd, which
 * stops the animation and reveals the ad. The refresh button and the click callback share the ads
 * list and adIndex, so adIndex names the ad on screen.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydarex.emoji.keyboard.theme.R;
import com.dorlelor.adsdk.ad.NativeAdItem;
import com.dorlelor.adsdk.NativeAdListLoader;

import java.util.ArrayList;
import java.util.List;

public class ShuffleLoadingActivity extends Activity {
    private static final String TAG = ShuffleLoadingActivity.class.getSimpleName();

    /**
     * Null until the first load succeeds, and the refresh button does nothing while it is null.
     */
    private List<NativeAdItem> ads;
    /**
     * Position in ads of the visible ad. It starts at 0, which matches the first item shown by
     * onAdsLoaded.
     */
    private int adIndex;
    private LinearLayout adContainer;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private NativeAdListLoader nativeAdLoader;
    private Button closeButton;
    private Button refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shuffle_loading_layout);

        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingImage.setImageResource(R.drawable.shuffle_loading);
        // getDrawable returns the drawable set on the previous line, so this cast needs
        // shuffle_loading to be an animation drawable.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close the loading view;
                finish();
            }
        });
        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come before onAdsLoaded stores the list.
                if (ads != null) {
                    // switch ad
                    adIndex++;
                    // Wraps around the list: with 3 ads, index 2 becomes 3, and 3 % 3 = 0 goes
                    // back to the first ad.
                    adIndex = adIndex % ads.size();
                    showAd(ads.get(adIndex));
                }
            }
        });

        startLoading();
        loadAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The screen does not survive leaving the foreground. Coming back means a new launch and a
        // new load.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        super.onDestroy();
    }

    /**
     * Puts the screen in its waiting state, where only the animated image is visible. showAd later
     * reverses each of these settings.
     */
    private void startLoading() {
        adContainer.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        refreshButton.setVisibility(View.INVISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void showAd(NativeAdItem item) {
        // Views are looked up on each call. The three images are cleared first so a switch does
        // not leave the previous ad's picture in a view.
        ImageView iconView = (ImageView) findViewById(R.id.ad_icon);
        iconView.setImageDrawable(null);
        ImageView coverImage = (ImageView) findViewById(R.id.ad_image);
        coverImage.setImageDrawable(null);
        ImageView choiceView = (ImageView) findViewById(R.id.ad_choice);
        choiceView.setImageDrawable(null);
        TextView descView = (TextView) findViewById(R.id.ad_desc);
        TextView titleView = (TextView) findViewById(R.id.ad_title);
        TextView callToActionButton = (TextView) findViewById(R.id.call_to_action);

        titleView.setText(item.getTitle());
        descView.setText(item.getBody());
        callToActionButton.setText(item.getCallToAction());

        item.loadCoverImage(coverImage);
        item.loadIcon(iconView);
        item.loadAdChoicesIcon(choiceView);

        loadingAnimation.stop();
        loadingImage.setVisibility(View.INVISIBLE);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        refreshButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        // Registered after the container becomes visible. The same container is later passed to
        // registerClickedAd.
        nativeAdLoader.registerShownAd(item, adContainer);
    }

    private void loadAds() {
        // Destroys any earlier loader before replacing it, so only one loader exists at a time.
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }
        nativeAdLoader = new NativeAdListLoader(this, "YOUR_PLACEMENT_ID_1",
                "YOUR_PLACEMENT_ID_2");
        nativeAdLoader.setListener(new NativeAdListLoader.Listener() {
            @Override
            public void onAdsFailed() {
                Toast.makeText(ShuffleLoadingActivity.this,R.string.net_unavailable,
                        Toast.LENGTH_SHORT).show();
                ShuffleLoadingActivity.this.finish();
            }

            @Override
            public void onAdsLoaded(ArrayList<NativeAdItem> nativeAdLists) {
                // Shows the first ad before storing the list. adIndex is still 0 here, so it
                // matches this item.
                showAd(nativeAdLists.get(0));
                ads = nativeAdLists;
            }

            @Override
            public void onAdClicked() {
                // Reports the click for the ad at adIndex, which refresh keeps pointing at the
                // visible ad.
                nativeAdLoader.registerClickedAd(ads.get(adIndex), adContainer);
            }
        });
        nativeAdLoader.loadAds();
    }
}
