/*
 * Shows one Facebook native ad in a full-screen activity. The static start stores the ad in a
 * field and launches the activity; onCreate takes it over, fills the title, body, call-to-action,
 * icon and cover, and registers the container for clicks. The activity then owns the ad and
 * destroys it in onDestroy.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.sydarex.emoji.keyboard.theme.R;

/**
 * Shows a loaded native ad full screen, with a close button.
 */
public class InterstitialAdActivity extends Activity {
    /** The ad can't travel in the intent, so start hands it over here. */
    private static NativeAd pendingAd;
    private NativeAd nativeAd;

    public static void start(Context context, NativeAd nativeAd) {
        pendingAd = nativeAd;
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        // NEW_TASK lets start be called with a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAd = pendingAd;
        // Cleared at once, so a later launch without start, such as a recreated activity, finds
        // null and finishes instead of reusing an ad already destroyed.
        pendingAd = null;
        if (nativeAd == null) {
            finish();
            return;
        }
        setContentView(R.layout.interstitial_ad);
        ((TextView) findViewById(R.id.ad_title)).setText(nativeAd.getAdTitle());
        ((TextView) findViewById(R.id.ad_desc)).setText(nativeAd.getAdBody());
        ((TextView) findViewById(R.id.call_to_action)).setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) findViewById(R.id.ad_icon));
        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(),
                (ImageView) findViewById(R.id.ad_image));
        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nativeAd.registerViewForInteraction(findViewById(R.id.native_ad_container));
    }

    @Override
    protected void onDestroy() {
        // nativeAd stays null when onCreate finished early, so there is nothing to destroy.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
