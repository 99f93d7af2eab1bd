/*
 * Main screen of a theme package. It shows a swipeable pager of preview images whose third page is
 * replaced by a native ad once one has loaded, banner and interstitial ads, and a button that
 * applies the theme through a companion keyboard or messaging app. onCreate reads the theme
 * settings (a type code and the two companion package names) from default preferences, then
 * refreshes them from a server response that updateThemeInfo merges and that is written back to
 * preferences. The type code in themeInfo decides which companion apps checkInstalledThemes and
 * onBackPressed require. A missing app brings up the shared ConfirmDialog, whose stored cancel
 * action tells onDialogAction whether to open a theme manager, only dismiss, or also leave.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sydarex.emoji.keyboard.theme.R;
import com.sydarex.emoji.keyboard.theme.model.CodeSet.Code;
import com.sydarex.emoji.keyboard.theme.promotion.entry.ThemeTypeInformation;
import com.sydarex.emoji.keyboard.theme.utils.AppUtils;
import com.sydarex.emoji.keyboard.theme.utils.NativeAdLoader;
import com.sydarex.emoji.keyboard.theme.utils.ThemeApplyUtils;
import com.sydarex.emoji.keyboard.theme.views.CirclePageIndicator;
import com.sydarex.emoji.keyboard.theme.views.ConfirmDialog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNativeAdLoader;
import com.mopub.nativeads.StaticNativeAd;

import org.apache.http.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private MenuItem moreThemeMenuItem;
    private AnimatorSet rotationAnimator;
    private ButtonClickListener clickListener = new ButtonClickListener();
    private PagePositionListener pageListener = new PagePositionListener();
    /**
     * Set by the promotion click; once true, startRotationAnimation stops the wobble instead of
     * starting it on each resume.
     */
    private boolean promotionClicked;
    /**
     * Drawable resource names in page order; onCreate keeps only the ones that resolve, so the
     * pager can have fewer than five pages.
     */
    private String[] previewNames = new String[] { "preview_1", "preview_2",
            "preview_5", "preview_3", "preview_4" };
    /**
     * Resolved drawable ids, one per preview page; PreviewPagerAdapter.getCount is this list's
     * size, so it must be filled before the pager's first layout.
     */
    private List<Integer> previewImages = new ArrayList<Integer>();
    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        public final boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
            case R.id.action_more_theme:
                // Returning true below marks every toolbar menu click as handled, including items
                // this switch ignores.
                ThemeApplyUtils.openMarketLink(activity, "market://search?q=pub:Example Studio");
                break;
            }

            return true;
        }
    };

    /**
     * Called from onResume and when page 2 is selected; it either binds an ad that is already
     * loaded or asks for one.
     */
    private void showNativeAd() {
        StaticNativeAd staticNativeAd = nativeAdLoader.getStaticNativeAd();
        // With no loaded ad or no inflated ad page there is nothing to bind, so a load is
        // requested; NativeAdsAvailableListener then rebuilds the pager when the ad arrives.
        if ((staticNativeAd == null) || (nativeAdView == null)) {
            nativeAdLoader.loadAds(
                    getString(R.string.mopub_native_viewpager_ad_id), false);
        } else {
            bindNativeAd(staticNativeAd, nativeAdView);
        }
    }
    
    private void bindNativeAd(StaticNativeAd staticNativeAd, View nativeAdView) {
        // Views are looked up through the activity, not through the nativeAdView argument, so they
        // are only found once the ad page has been added to the pager.
        ImageView imageViewAdImage = (ImageView) findViewById(R.id.ad_image);
        // Images are cleared first so that a previous ad's pictures do not linger while Glide
        // loads the new ones.
        imageViewAdImage.setImageDrawable(null);
        ImageView imageViewAdIcon = (ImageView) findViewById(R.id.ad_icon);
        imageViewAdIcon.setImageDrawable(null);
        TextView textViewAdTitle = (TextView) findViewById(R.id.ad_title);
        TextView textViewAdMessage = (TextView) findViewById(R.id.ad_desc);
        TextView textView = (TextView) findViewById(R.id.call_to_action);

        textViewAdTitle.setText(staticNativeAd.getTitle());
        textViewAdMessage.setText(staticNativeAd.getText());

        String cta = staticNativeAd.getCallToAction();
        // An ad with a null or empty call to action falls back to the default label.
        if (TextUtils.isEmpty(cta)) {
            textView.setText(R.string.action_native_ad_default);
        } else {
            textView.setText(cta);
        }

        // Glide loads both images asynchronously into the views; any exception thrown while
        // starting a load is only logged, and the text stays bound.
        try {
            Glide.with(MainActivity.this)
                    .load(staticNativeAd.getMainImageUrl()).into(imageViewAdImage);
            Glide.with(MainActivity.this)
                    .load(staticNativeAd.getIconImageUrl()).into(imageViewAdIcon);
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }

        // Hands the bound view and the ad to the loader, after all fields are filled.
        nativeAdLoader.prepare(nativeAdView, staticNativeAd);
    }

    /**
     * Pages are either preview images or, at position 2, the native ad layout; getItemPosition
     * forces every page to be rebuilt when the data set changes.
     */
    final class PreviewPagerAdapter extends PagerAdapter {
        public final boolean isViewFromObject(View view,
                Object object) {
            return view == object;
        }

        public final int getCount() {
            return previewImages.size();
        }

        public final Object instantiateItem(ViewGroup container,
                int position) {
            // Guards against positions past the list; null is returned instead of a page.
            if (position >= getCount()) {
                return null;
            }

            StaticNativeAd staticNativeAd = nativeAdLoader.getStaticNativeAd();
            
            // The third page shows the native ad once one is available
            if ((getCount() >= 3) && (position == 2) && (staticNativeAd != null)) {
                
                // Inflated without attaching, then added to the container by hand, as
                // instantiateItem must do.
                nativeAdView = LayoutInflater.from(activity).inflate(
                        R.layout.viewpager_native_ad_layout,
                        container, false);
                container.removeView(nativeAdView);
                container.addView(nativeAdView);
                
                bindNativeAd(staticNativeAd, nativeAdView);

                // Marks the ad as on screen, so onAdsAvailable no longer triggers another rebuild.
                nativeAdShowing = true;
                
                return nativeAdView;
            }
                                    
            ImageView imageView = new ImageView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setImageResource(previewImages.get(position));

            // Position 2 with no ad yet shows its preview fitted with 20 dp padding on every side,
            // and clears nativeAdShowing so a later ad will replace it.
            if ((getCount() >= 3) && (position == 2)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(AppUtils.getTwentyDpInPixels(getResources()),
                        AppUtils.getTwentyDpInPixels(getResources()), AppUtils
                                .getTwentyDpInPixels(getResources()), AppUtils
                                .getTwentyDpInPixels(getResources()));
                nativeAdShowing = false;
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            imageView.setLayoutParams(layoutParams);
            
            // The pager expects instantiateItem to add the page itself; destroyItem removes the
            // same view object.
            container.addView(imageView);

            return imageView;
        }

        public final void destroyItem(ViewGroup container,
                int position, Object object) {
            container
                    .removeView((View) object);
        }

        public final int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so page 2 can swap from image to ad.
            return POSITION_NONE;
        }
    }

    /**
     * Order matters here: settings are loaded before the server fetch, which merges into
     * themeInfo, and the native ad loader is created before the pager first lays out its pages.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(menuItemListener);
        bannerContainer = (FrameLayout) findViewById(R.id.old_mopub_banner_view);
        
        // A launch from the message notification skips the splash screen and goes straight to the
        // messaging confirm dialog further down.
        boolean autoLaunchManager = getIntent().getBooleanExtra(
                "from_message_notification", false);
        if (!autoLaunchManager) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivityForResult(splashIntent, 0);
        }

        httpClient = new AsyncHttpClient();

        // themeInfo must exist before fetchPackageList, whose callback and updateThemeInfo read
        // and replace it.
        loadThemeSettings();
        fetchPackageList();
        findViewById(R.id.active).setOnClickListener(clickListener);
        promotionView = findViewById(R.id.promotion);
        promotionView.setOnClickListener(clickListener);

        // Banner and interstitial are requested only when shouldShowAds returns false;
        // closeActivity and onDestroy test the same condition.
        if (!AppUtils.shouldShowAds(this)) {
            loadBannerAd();
            loadInterstitialAd();
        }

        for (int i = 0; i < previewNames.length; ++i) {
            int drawableId = AppUtils.getDrawableId(this, previewNames[i]);
            // A name whose id comes back as 0 is skipped, so later previews move up a page.
            if (drawableId != 0)
                previewImages.add(drawableId);
        }
        previewPager = (ViewPager) findViewById(R.id.preview_pager);
        
        // Keeps two pages on each side alive, so with five pages the ad page stays built while
        // nearby pages are viewed.
        previewPager.setOffscreenPageLimit(2);
        previewPager.setPageMargin((int) getResources().getDimension(
                R.dimen.layout_item_margin));
        previewAdapter = new PreviewPagerAdapter();
        previewPager.setAdapter(previewAdapter);
        previewPager.setOnPageChangeListener(pageListener);
        previewContainer = (RelativeLayout) findViewById(R.id.preview_pager_container);
        // Touches anywhere on the container, including the margins beside the pager, are forwarded
        // so that swipes there still turn pages.
        previewContainer.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view,
                    MotionEvent event) {
                return previewPager
                        .dispatchTouchEvent(event);
            }
        });
        pageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        pageIndicator.setViewPager(previewPager);
        pageIndicator.setOnPageChangeListener(pageListener);
        // Code.valueOf needs the upper-cased resource string to match a constant name exactly, or
        // it throws IllegalArgumentException; unless the resource type is M, the type is forced to
        // K when shouldShowAds is true.
        Code code = Code.valueOf(getString(R.string.theme_type).toUpperCase());
        if (code != Code.M) {
            if (AppUtils.shouldShowAds(this)) {
                themeInfo.type = "K";
            }
        }
        if (autoLaunchManager) {
            // Messaging dialog with cancel action 0, so cancelling only dismisses it.
            showConfirmDialog(1, 0);
        }

        // The adapter reads this loader in instantiateItem, so it must be set before the pager
        // builds its first pages.
        nativeAdLoader = new MoPubNativeAdLoader(this, 1);
        nativeAdLoader.setNativeAdsListener(new NativeAdsAvailableListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // confirmDialog is only created by setupConfirmDialog; until then this extra has no dialog
        // to show.
        if (getIntent().getBooleanExtra(
                "intent_extras_boot_completed",
                false) && confirmDialog != null) {
            confirmDialog.show();
        }
        // Removes a marker file in the root of external storage each time the screen resumes.
        File file = new File(Environment.getExternalStorageDirectory()
                .getPath(), "kk_theme_notification_shown");
        file.delete();
        // Restarts the wobble that onPause stopped, unless the promotion has already been clicked.
        startRotationAnimation();
        showNativeAd();
    }

    private void startRotationAnimation() {
        if (!promotionClicked) {
            rotationAnimator = new AnimatorSet();
            // One cycle swings the promotion view through 0, 10, -10, 6, -6, 3, -3 and back to 0
            // degrees.
            rotationAnimator.playTogether(ObjectAnimator.ofFloat(promotionView, "rotation", new float[] {0.0F, 10.0F, -10.0F, 6.0F, -6.0F, 3.0F, -3.0F, 0.0F } ));
            rotationAnimator.addListener(new AnimatorListenerAdapter() {
                // Restarting from onAnimationEnd loops the wobble; the start delay applies on each
                // start, so one cycle is 500 ms idle plus 1500 ms of motion.
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    rotationAnimator.start();
                }
            });
            rotationAnimator.setDuration(1500L);
            rotationAnimator.setStartDelay(500L);
            rotationAnimator.start();
        } else {
            stopRotationAnimation();
        }
    }
    
    private void stopRotationAnimation() {
        if (rotationAnimator != null) {
            // Listeners are removed before end(), because end() fires onAnimationEnd, which would
            // start the loop again.
            rotationAnimator.removeAllListeners();
            rotationAnimator.end();
            rotationAnimator.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels only requests made with a Context, so the package list request started in
        // onCreate runs on while the splash screen covers this activity.
        httpClient.cancelAllRequests(true);
        // A new AnimatorSet is built on the next resume, so this one is not reused.
        stopRotationAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 1 opens the theme manager, 0 only dismisses, anything else also leaves the activity
    private void onDialogAction(int cancelAction) {
        switch (cancelAction) {
        case 1:
            // Types K and KM open the keyboard theme manager, M and MK the messaging one; a type
            // that names no Code constant makes valueOf throw.
            switch (Code.valueOf(themeInfo.type)) {
            case KM:
            case K:
                openThemeManager(0);
                break;
            case MK:
            case M:
                openThemeManager(1);
                break;
            }
            confirmDialog.dismiss();
            break;

        case 0:
        default:
            if (cancelAction == 0) {
                confirmDialog.dismiss();
            } else {
                confirmDialog.dismiss();
                closeActivity();
            }
            break;
        }
    }

    /**
     * appType 1 picks the messaging texts and package, anything else the keyboard ones;
     * cancelAction 2 switches to the back-press wording.
     */
    private void setupConfirmDialog(int appType, int cancelAction) {
        String title, description, packageName;
        
        int dialogImage;
        
        if (appType == 1) {
            title = getString(R.string.message_confirm_dialog_title);
            description = getString(R.string.message_confirm_dialog_description);
            packageName = themeInfo.message;
            dialogImage = R.drawable.dialog_image;
        } else {
            title = getString(R.string.keyboard_confirm_dialog_title);
            description = getString(R.string.keyboard_confirm_dialog_description);
            packageName = themeInfo.keyboard;
            dialogImage = R.drawable.publicity_picture;
        }
        if (cancelAction == 2) {
            if (appType == 1) {
                description = getString(R.string.message_confirm_dialog_back_description);
            } else {
                description = getString(R.string.keyboard_confirm_dialog_back_description);
            }
        }

        // Created once and reused; the listeners read the dialog's current cancel action when they
        // fire, so later setCancelAction calls take effect.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(MainActivity.this, title, description, getString(R.string.confirm_dialog_cancel), dialogImage);
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public final void onCancel(
                        DialogInterface dialogInterface) {
                    // Cancelling with back or an outside touch runs the same action as the cancel
                    // button.
                    onDialogAction(confirmDialog.getCancelAction());
                }
            });

            confirmDialog.setClickListener(new ConfirmDialog.ClickListenerInterface() {
                public final void onConfirm() {
                    // The confirm button opens the store link the dialog builds, presumably from
                    // the package set below.
                    ThemeApplyUtils.openMarketLink(activity, confirmDialog.getKeyboardPkgSearch());
                }

                public final void onCancel(int cancelAction) {
                    onDialogAction(cancelAction);
                }
            });
        } else {
            confirmDialog.setTitleText(title);
            confirmDialog.setContentText(description);
            confirmDialog.setCancelText(getString(R.string.confirm_dialog_cancel));
            confirmDialog.setDialogImage(dialogImage);
        }
        // Set on every call, for a new dialog as well as a reused one, so each showing carries its
        // own action and package.
        confirmDialog.setCancelAction(cancelAction);
        confirmDialog.setPkgName(packageName);
    }

    /**
     * Each value falls back to a default: the type to the upper-cased theme_type resource, the two
     * packages to fixed names.
     */
    private void loadThemeSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        themeInfo = new ThemeTypeInformation();
        themeInfo.type = prefs.getString("pref_theme_type",
                getString(R.string.theme_type).toUpperCase());
        themeInfo.keyboard = prefs.getString("pref_keyboard_pkg_name",
                "emoji.keyboard.emoticonkeyboard");
        themeInfo.message = prefs.getString("pref_message_pkg_name",
                "com.link.messages.sms");
    }

    /**
     * Fetches theme settings only when a network is available; a failed request leaves the values
     * loaded from preferences in place.
     */
    private void fetchPackageList() {
        if (AppUtils.isNetworkAvailable(this)) {
            httpClient.get("https://themeserver.example/theme_apply/package_list.php",
                    new AsyncHttpResponseHandler() {
                        public final void onFailure(int statusCode, Header[] headers,
                                byte[] response, Throwable error) {

                        }

                        public final void onSuccess(int statusCode, Header[] headers,
                                byte[] response) {
                            try {
                                // Decoded with the platform default charset, then parsed as JSON
                                // into ThemeTypeInformation.
                                String result = new String(response);
                                Gson gson = new Gson();
                                ThemeTypeInformation info = gson.fromJson(result, new TypeToken<ThemeTypeInformation>(){}.getType());
                                if (info != null) {
                                    updateThemeInfo(info);
                                    
                                    // Same override as in onCreate, applied again because
                                    // updateThemeInfo may have replaced themeInfo and its type.
                                    Code code = Code.valueOf(getString(R.string.theme_type).toUpperCase());
                                    if (code != Code.M) {
                                        if (AppUtils.shouldShowAds(MainActivity.this)) {
                                            themeInfo.type = "K";
                                        }
                                    }
                                    
                                    String type = themeInfo.type;
                                    SharedPreferences prefs = PreferenceManager
                                            .getDefaultSharedPreferences(activity);
                                    // The stored type comes from the merged themeInfo, while both
                                    // package names come straight from the server response.
                                    prefs.edit()
                                            .putString("pref_theme_type", type)
                                            .apply();
                                    prefs.edit()
                                            .putString("pref_keyboard_pkg_name",
                                                    info.keyboard).apply();
                                    prefs.edit()
                                            .putString("pref_message_pkg_name",
                                                    info.message).apply();
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }                        
                    });
        }
    }

    /**
     * How much of the server data is used depends on this app's own theme_type resource: KM or MK
     * accept the server's type, K or M keep their own type and take only the package names.
     */
    private void updateThemeInfo(ThemeTypeInformation info) {
        if (info != null) {
            try {
                Code code = Code.valueOf(getString(R.string.theme_type).toUpperCase());
                switch (code) {
                case KM:
                case MK:
                    if (info.type != null) {
                        // The result is discarded; the call only checks that the server type names
                        // a Code and throws otherwise. Example: a server type of "X" jumps to the
                        // catch below.
                        Code.valueOf(info.type);
                        themeInfo = info;
                    }
                    break;
                case K:
                case M:
                    // For a fixed K or M app the type stays as loaded and only the two package
                    // names are copied.
                    themeInfo.keyboard = info.keyboard;
                    themeInfo.message = info.message;
                    break;
                }
            } catch (IllegalArgumentException e) {
                Log.w(LOG_TAG, " Get invalid theme type from server. " + info.toString());
                if (info.type != null) {
                    // Server info with a type that is not a Code name is still adopted, but its
                    // type is replaced by the resource type, e.g. "X" becomes "KM".
                    themeInfo = info;
                    themeInfo.type = getString(R.string.theme_type).toUpperCase();
                }
            }
        }
    }

    // check installed packages by theme information
    private void checkInstalledThemes() {
        // For KM and MK the primary app is checked first; if it is present but the other is
        // missing, that dialog gets cancel action 1. Example: type KM with the keyboard installed
        // and no messaging app shows the messaging dialog, and cancelling it still opens the
        // keyboard theme manager.
        Code code = Code.valueOf(themeInfo.type);
        switch (code) {
        case K:
            if (AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                openThemeManager(0);
            } else {
                showConfirmDialog(0, 0);
            }
            break;
        case M:
            if (AppUtils.isPackageInstalled(this, themeInfo.message)) {
                openThemeManager(1);
            } else {
                showConfirmDialog(1, 0);
            }
            break;
        case KM:
            if (!AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                showConfirmDialog(0, 0);
            } else {
                if (!AppUtils.isPackageInstalled(this, themeInfo.message)) {
                    showConfirmDialog(1, 1);
                } else {
                    if (AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                        openThemeManager(0);
                    }
                }
            }
            break;
        case MK:
            if (!AppUtils.isPackageInstalled(this, themeInfo.message)) {
                showConfirmDialog(1, 0);
            } else {
                if (!AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                    showConfirmDialog(0, 1);
                } else {
                    if (AppUtils.isPackageInstalled(this, themeInfo.message)) {
                        openThemeManager(1);
                    }
                }
            }
            break;
        }
    }

    private void openThemeManager(int appType) {
        String pkgName = themeInfo.message;
        // Class and extra names are fixed; only the package comes from themeInfo.
        String className = "";
        String extraName = "";
        if (appType == 0) {
            pkgName = themeInfo.keyboard;
            className = "emoji.keyboard.emoticonkeyboard.kbd.ThemeManagerNew";
            extraName = "emoji.keyboard.emoticonkeyboard.ApplyTheme";
        } else {
            className = "com.link.messages.sms.ui.settings.theme.ThemeManagerNew";
            extraName = "com.link.messages.sms.ApplyTheme";
        }
        
        // Explicit intent into the companion app's class; FLAG_ACTIVITY_NEW_TASK starts it in its
        // own task, and this app's package name goes along under the extra.
        Intent intent = new Intent();
        intent.setClassName(pkgName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(extraName, getPackageName());
        startActivity(intent);
    }

    /**
     * setupConfirmDialog must come first, since it creates the dialog on first use.
     */
    private void showConfirmDialog(int appType, int cancelAction) {
        setupConfirmDialog(appType, cancelAction);
        confirmDialog.show();
    }

    private void loadInterstitialAd() {
        interstitialAd = new NativeAdLoader(this,
                "YOUR_PLACEMENT_ID");
        interstitialAd.setListener(new NativeAdLoader.Listener() {});
        interstitialAd.loadAd();
    }

    private void loadBannerAd() {
        // The banner view is the same view that onCreate stored as bannerContainer, so the
        // listener below shows or hides the banner itself.
        bannerView = (MoPubView) findViewById(R.id.old_mopub_banner_view);
        bannerView.setAdUnitId(getString(R.string.mopub_banner_ad_id));
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The container is shown only once a banner has loaded and is hidden again if a
                // load fails.
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("MoPub", "Banner error: " + errorCode.toString());
                bannerContainer.setVisibility(View.GONE);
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

        bannerView.loadAd();
    }

    /**
     * Offline, back leaves at once. Online, the required companion apps are checked in the type's
     * order (M: messaging; MK: messaging then keyboard; K: keyboard; KM: keyboard then messaging).
     * The first missing one shows its dialog with cancel action 2, and back goes no further.
     */
    @Override
    public void onBackPressed() {
        if (!AppUtils.isNetworkAvailable(this)) {
            super.onBackPressed();
            return;
        } else {
            switch (Code.valueOf(themeInfo.type)) {
            case M:
                if (!AppUtils.isPackageInstalled(this, themeInfo.message)) {
                    showConfirmDialog(1, 2);
                    return;
                }
                break;

            case MK:
                if (!AppUtils.isPackageInstalled(this, themeInfo.message)) {
                    showConfirmDialog(1, 2);
                    return;
                }
                if (!AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                    showConfirmDialog(0, 2);
                    return;
                }

                break;
            case K:
                if (!AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                    showConfirmDialog(0, 2);
                    return;
                }
                break;
            case KM:
                if (!AppUtils.isPackageInstalled(this, themeInfo.keyboard)) {
                    showConfirmDialog(0, 2);
                    return;
                }
                if (!AppUtils.isPackageInstalled(this, themeInfo.message)) {
                    showConfirmDialog(1, 2);
                    return;
                }
                break;
            }
        }
        closeActivity();
        super.onBackPressed();
    }

    /**
     * Shows the interstitial first when ads were loaded for this launch and one is ready, then
     * leaves through the default back handling.
     */
    private void closeActivity() {
        if (!AppUtils.shouldShowAds(this) && interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Keeps a reference to the more-themes item each time the menu is prepared.
        moreThemeMenuItem = menu.findItem(R.id.action_more_theme);
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case R.id.action_more_theme:
            return true;
        default:
            return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * The same shouldShowAds test as in onCreate tells whether the banner and interstitial were
     * created and need destroying.
     */
    @Override
    protected void onDestroy() {
        if (!AppUtils.shouldShowAds(this)) {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            if (bannerView != null) {
                bannerView.destroy();
            }
        }
        
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
        }

        if (previewImages != null && !previewImages.isEmpty()) {
            previewImages.clear();
        }
        super.onDestroy();
    }

    /**
     * Handles the apply button and the promotion view, both registered in onCreate.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            switch (view.getId()) {
            case R.id.active:
                // Opens a companion theme manager, or shows a confirm dialog, depending on the
                // type and on which apps are installed.
                checkInstalledThemes();
                break;
            case R.id.promotion:
                // The shuffle screen opens only when shouldShowAds returns false, but every click
                // stops the wobble for the rest of this activity's life.
                if (!(AppUtils.shouldShowAds(MainActivity.this))) {
                    Intent intent = new Intent(activity, ShuffleLoadingActivity.class);
                    activity.startActivity(intent);
                }
                promotionClicked = true;
                stopRotationAnimation();
                break;
            }
        }
    }

    /**
     * Runs when the loader has an ad; notifyDataSetChanged, with getItemPosition returning
     * POSITION_NONE, rebuilds page 2 as the ad page.
     */
    private final class NativeAdsAvailableListener implements
            MoPubNativeAdLoader.NativeAdsListener {
        @Override
        public void onAdsAvailable() {
            // Skipped while the ad page is already on screen, so an ad that is showing is not
            // rebuilt.
            if (previewAdapter != null && !nativeAdShowing) {
                previewAdapter.notifyDataSetChanged();             
            }
        }
    }

    private final class PagePositionListener implements
            ViewPager.OnPageChangeListener {
        public final void onPageScrollStateChanged(int state) {
        }

        public final void onPageScrolled(int position,
                float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Selecting the ad position binds a loaded ad or requests one, even if a preview image is
         * showing there.
         */
        public final void onPageSelected(int position) {
            if (position == 2) {
                showNativeAd();
            }
        }
    }
    
    /**
     * True while page 2 shows the ad layout; set and cleared by instantiateItem.
     */
    private boolean nativeAdShowing;
    private MoPubNativeAdLoader nativeAdLoader;
    /**
     * The most recently inflated ad page; null until the adapter first shows an ad.
     */
    private View nativeAdView;
    
    private MainActivity activity;
    private RelativeLayout previewContainer;
    private PreviewPagerAdapter previewAdapter;
    private ViewPager previewPager;
    private CirclePageIndicator pageIndicator;
    private AsyncHttpClient httpClient;
    private FrameLayout bannerContainer;
    /**
     * Null until the first setupConfirmDialog call; onResume checks for that before showing it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Current theme type code and companion package names; replaced or patched by updateThemeInfo.
     */
    private ThemeTypeInformation themeInfo;
    private View promotionView;
    private MoPubView bannerView;
    private NativeAdLoader interstitialAd;
    private static final String LOG_TAG = MainActivity.class.getSimpleName();
}
