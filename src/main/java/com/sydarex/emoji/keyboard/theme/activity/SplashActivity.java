/*
 * Shows a splash screen whose five dots light up one after another for about ten seconds, then
 * closes itself. A Timer fires every 500 ms on its own thread and only posts a message.
 * SplashHandler delivers that message on the main thread, where advanceDots changes the dots and
 * counts down. The ad is requested only when AppUtils.shouldShowAds returns false. When it
 * arrives, the timer is cancelled and showNativeAd fills the ad layout, which then stays until
 * closed. The activity finishes when paused, and onDestroy stops the timer, drops queued messages
 * and destroys the loader.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sydarex.emoji.keyboard.theme.R;
import com.sydarex.emoji.keyboard.theme.utils.AppUtils;
import com.mopub.nativeads.MoPubNativeAdLoader;
import com.mopub.nativeads.StaticNativeAd;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private MoPubNativeAdLoader adLoader;
    private ImageView dot1, dot2, dot3, dot4, dot5;
    private LinearLayout loadingLayout;
    private FrameLayout interstitialLayout;
    private ImageView adIcon, adImage;
    private TextView adTitle, adDesc, callToAction;

    /**
     * Created during field initialisation on the main thread, so it is bound to that thread's
     * looper and runs advanceDots there.
     */
    private SplashHandler handler = new SplashHandler(this);

    private Timer timer = new Timer();
    private boolean adLoaded = false;
    /**
     * Ticks left. At one tick per 500 ms, 20 ticks give the dots about ten seconds before the
     * screen finishes.
     */
    private int countdown = 20;

    /**
     * Runs on the Timer's background thread, so it must not touch views. It only hands handler a
     * message carrying 4, the code SplashHandler checks for.
     */
    TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            // countdown tick
            message.what = 4;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        dot1 = (ImageView) findViewById(R.id.dot_1);
        dot2 = (ImageView) findViewById(R.id.dot_2);
        dot3 = (ImageView) findViewById(R.id.dot_3);
        dot4 = (ImageView) findViewById(R.id.dot_4);
        dot5 = (ImageView) findViewById(R.id.dot_5);
        bindViews();
        if (!AppUtils.shouldShowAds(this)) {
            loadAd();
        }
        // The first tick fires at once, then one every 500 ms. The 21st tick, about 10 s in, takes
        // countdown below zero.
        timer.schedule(tickTask, 0l, 500l);
    }

    @Override
    public void onBackPressed() {
        // go back when the ad is available
        if (adLoaded) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the splash instead of resuming it later.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Uses the same condition as the loadAd call in onCreate, so adLoader is destroyed only
        // when it could have been created.
        if (!AppUtils.shouldShowAds(this) && adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A null token removes every pending message, so no queued tick reaches advanceDots after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static final class SplashHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep a destroyed activity reachable. If the
         * activity has been collected, the message is dropped.
         */
        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 4:
                        activity.advanceDots();
                        break;
                }
            }
        }
    }

    private void loadAd() {
        adLoader = new MoPubNativeAdLoader(this, 1);
        adLoader.setNativeAdsListener(new MoPubNativeAdLoader.NativeAdsListener() {

            @Override
            public void onAdsAvailable() {
                // Skips repeat notifications once the ad layout is on screen.
                if (interstitialLayout.isShown()) {
                    return;
                }
                // Stops the countdown so the splash does not finish on its own while the ad is
                // showing.
                timer.cancel();
                showNativeAd();
            }
        });
        adLoader.loadAds("YOUR_NATIVE_AD_UNIT_ID",
                false);
    }

    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        interstitialLayout = (FrameLayout) findViewById(R.id.interstitial_ad_layout);

        ImageView adClose = (ImageView) findViewById(R.id.ad_close);
        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.this.finish();
            }
        });
        adImage = (ImageView) findViewById(R.id.ad_image);
        adIcon = (ImageView) findViewById(R.id.ad_icon);
        adIcon.setImageDrawable(null);
        adTitle = (TextView) findViewById(R.id.ad_title);
        adDesc = (TextView) findViewById(R.id.ad_desc);
        callToAction = (TextView) findViewById(R.id.call_to_action);
    }

    public void showNativeAd() {
        StaticNativeAd staticNativeAd = adLoader.getStaticNativeAd();
        if (staticNativeAd != null) {
            // Unlocks the back button. When reached from onAdsAvailable, the timer is already
            // cancelled, so the screen stays until the user closes it.
            adLoaded = true;
            loadingLayout.setVisibility(View.GONE);
            interstitialLayout.setVisibility(View.VISIBLE);
            adTitle.setText(staticNativeAd.getTitle());
            adDesc.setText(staticNativeAd.getText());
            callToAction.setText(staticNativeAd.getCallToAction());
            // Image load failures are only logged. The texts already set stay visible, and the ad
            // is still prepared below.
            try {
                Glide.with(this).load(staticNativeAd.getMainImageUrl()).into(adImage);
                Glide.with(this).load(staticNativeAd.getIconImageUrl()).into(adIcon);
            } catch (Exception e) {
                Log.e(TAG, " exception happens " + e.getMessage());
            }
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_ad_container);
            // Hands the loader the container that now shows this ad.
            adLoader.prepare(adContainer, staticNativeAd);
        }
    }


    private void advanceDots() {
        // Each tick lights one dot: a countdown % 5 of 4, 3, 2, 1 or 0 focuses dot 1, 2, 3, 4 or
        // 5. The first tick turns 20 into 19 and lights dot 1, 15 lights dot 5, and 14 starts the
        // next round.
        countdown--;
        if (countdown == 0 || countdown == 5 || countdown == 10 || countdown == 15) {
            dot1.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot2.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot3.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot4.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot5.setImageDrawable(getResources().getDrawable(R.drawable.dot_focus));
        }
        if (countdown == 1 || countdown == 6 || countdown == 11 || countdown == 16) {
            dot1.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot2.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot3.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot4.setImageDrawable(getResources().getDrawable(R.drawable.dot_focus));
            dot5.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
        }

        if (countdown == 2 || countdown == 7 || countdown == 12 || countdown == 17) {
            dot1.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot2.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot3.setImageDrawable(getResources().getDrawable(R.drawable.dot_focus));
            dot4.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot5.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
        }

        if (countdown == 3 || countdown == 8 || countdown == 13 || countdown == 18) {
            dot1.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot2.setImageDrawable(getResources().getDrawable(R.drawable.dot_focus));
            dot3.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot4.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot5.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
        }

        if (countdown == 4 || countdown == 9 || countdown == 14 || countdown == 19) {
            dot1.setImageDrawable(getResources().getDrawable(R.drawable.dot_focus));
            dot2.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot3.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot4.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            dot5.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
        }
        // Reached at -1, one tick after the last dot 5 at 0.
        if (countdown < 0) {
            // close when finished
            timer.cancel();
            finish();
        }
    }
}
