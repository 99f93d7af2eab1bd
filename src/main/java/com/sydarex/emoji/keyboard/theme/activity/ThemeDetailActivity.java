/*
 * Shows one theme passed in the launching intent, with a preview image and a bottom panel that
 * slides in on start. Tapping the other view or pressing back slides the panel out, and the end of
 * that animation calls finish. Tapping download opens the theme URL and finishes at once. finish
 * is overridden so every call returns a result intent carrying show_interstitial_ad, which is true
 * only after a download tap. A banner ad with a progress indicator is loaded only when
 * AppUtils.shouldShowAds returns false.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarex.emoji.keyboard.theme.R;
import com.sydarex.emoji.keyboard.theme.bean.OnlineThemeInfo;
import com.sydarex.emoji.keyboard.theme.utils.AppUtils;
import com.sydarex.emoji.keyboard.theme.utils.ImageLoaderHelper;
import com.sydarex.emoji.keyboard.theme.utils.ThemeApplyUtils;
import com.sydarex.emoji.keyboard.theme.views.DilatingDotsProgressBar;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class ThemeDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private OnlineThemeInfo themeInfo;
    private Animation slideInAnimation, slideOutAnimation;
    private View bottomView;
    /**
     * Set only by a download tap on a theme that has a URL, and read in finish.
     */
    private boolean shouldShowInterstitial;
    private MoPubView banner;
    private DilatingDotsProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail);
        banner = (MoPubView) findViewById(R.id.mopub_banner_view);
        progressBar = (DilatingDotsProgressBar) findViewById(R.id.progress);
        if (!AppUtils.shouldShowAds(this)) {
            loadBannerAd();
            // The progress dots stay until the banner listener reports either a load or a failure.
            progressBar.showNow();
        } else {
            banner.setVisibility(View.GONE);
        }
        // The launching intent must carry an OnlineThemeInfo under "theme". Without it, themeInfo
        // is null and the lines below fail.
        themeInfo = (OnlineThemeInfo) getIntent()
                .getSerializableExtra("theme");
        ImageView preview = (ImageView) findViewById(R.id.preview);
        if (themeInfo.icon != null) {
            ImageLoaderHelper.displayImage(themeInfo.icon, preview);
        }

        TextView download = (TextView) findViewById(R.id.download);
        download.setOnClickListener(this);

        findViewById(R.id.another_view).setOnClickListener(this);
        slideInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_to_bottom);

        // Keeps the panel at its slid-out position until finish runs, instead of jumping back when
        // the animation ends.
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomView = findViewById(R.id.bottom_view);
        bottomView.startAnimation(slideInAnimation);
    }

    @Override
    public void finish() {
        Intent intent = new Intent(ThemeDetailActivity.this, MainActivity.class);
        intent.putExtra("show_interstitial_ad", shouldShowInterstitial);
        // RESULT_CANCELED is set on every path, so a caller can tell a download from a dismissal
        // only by the extra.
        setResult(RESULT_CANCELED, intent);
        super.finish();
        // Removes the window transition, since the panel animation has already played.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.destroy();
        }
        slideInAnimation.cancel();
        // cancel can report the animation as ended. The listener is removed first so its
        // onAnimationEnd does not call finish again during teardown.
        slideOutAnimation.setAnimationListener(null);
        slideOutAnimation.cancel();
        bottomView.clearAnimation();
        super.onDestroy();
    }

    private void loadBannerAd() {
        banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        banner.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                ThemeDetailActivity.this.banner.setVisibility(View.VISIBLE);
                progressBar.hideNow();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("MoPub", "Banner error: " + errorCode.toString());
                ThemeDetailActivity.this.banner.setVisibility(View.GONE);
                progressBar.hideNow();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        banner.loadAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.another_view:
                // Stops a slide-in that may still be running so the slide-out starts from where
                // the panel is. finish follows when the slide-out ends.
                bottomView.clearAnimation();
                bottomView.startAnimation(slideOutAnimation);
                break;
            case R.id.download:
                // Without a URL the tap is ignored and the panel stays open.
                if (themeInfo.url != null) {
                    // Set before finish so the result intent carries true.
                    shouldShowInterstitial = true;
                    ThemeApplyUtils.openUrl(this, themeInfo.url);
                    finish();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It plays the slide-out and leaves finishing to the end
        // listener.
        bottomView.clearAnimation();
        bottomView.startAnimation(slideOutAnimation);
    }
}
