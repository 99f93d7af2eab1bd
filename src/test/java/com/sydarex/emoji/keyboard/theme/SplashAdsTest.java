/*
 * Robolectric tests of the splash countdown and ad, the ad page of the main screen's preview
 * pager, and the banners on the detail and main screens. Ads are handed in, or left out, through
 * the static setTestAd hooks of MoPubNative and MoPubView, so reset clears both after every test.
 * Loading ends off the main thread, so tests mix idling the main looper with real sleeps, often
 * through TestUtil.waitFor.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.StaticNativeAd;
import com.sydarex.emoji.keyboard.theme.activity.MainActivity;
import com.sydarex.emoji.keyboard.theme.activity.SplashActivity;
import com.sydarex.emoji.keyboard.theme.activity.ThemeDetailActivity;
import com.sydarex.emoji.keyboard.theme.bean.OnlineThemeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash screen, the ad page in the pager and the banners. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {

    @After
    public void reset() {
        MoPubNative.setTestAd(null);
        MoPubView.setTestAd(null);
    }

    /**
     * Gives the shadow TelephonyManager a network operator; only the splash and banner tests set
     * it, while the pager tests get their ad without it.
     */
    private static void allowAds() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setNetworkOperator("310260");
    }

    /**
     * Makes MoPubNative load an ad with title T, text X and the given call to action; the returned
     * object lets a test edit it or listen to it, and an empty call to action shows as Learn more.
     */
    private static StaticNativeAd handAd(String cta) {
        StaticNativeAd ad = new StaticNativeAd();
        ad.setTitle("T");
        ad.setText("X");
        ad.setCallToAction(cta);
        String image = new java.io.File("src/main/res/drawable/preview_1.png").toURI().toString();
        ad.setMainImageUrl(image);
        ad.setIconImageUrl(image);
        MoPubNative.setTestAd(ad);
        return ad;
    }

    /** The ad's texts, once its images have loaded. */
    private static String texts(Activity a) throws Exception {
        // Images load off the main thread, so both must be drawn before the texts are read; each
        // text gets a trailing bar, so handAd("Install") reads T|X|Install|.
        TestUtil.waitFor(() -> ((ImageView) a.findViewById(R.id.ad_image)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.ad_icon)).getDrawable() != null);
        String s = "";
        for (int id : new int[] {R.id.ad_title, R.id.ad_desc, R.id.call_to_action}) {
            s += ((TextView) a.findViewById(id)).getText() + "|";
        }
        return s;
    }

    /** Taps the shown ad's call-to-action button; returns the calls the ad's listener took. */
    private static List<String> tapCallToAction(Activity a, StaticNativeAd ad) {
        List<String> calls = new ArrayList<String>();
        // Set only now, so earlier listener calls are not recorded; a click alone gives
        // [onAdClicked].
        ad.setNativeEventListener(TestUtil.recorder(BaseNativeAd.NativeEventListener.class, calls));
        a.findViewById(R.id.call_to_action).performClick();
        return calls;
    }

    /** Number of the focused dot, or "" if none. */
    private static String focused(Activity a) {
        // Drawables from one resource share a ConstantState through the resource cache, so an
        // identity check finds the dot showing dot_focus; counting starts at 1, so the third dot
        // gives 3.
        Object focus = a.getResources().getDrawable(R.drawable.dot_focus).getConstantState();
        int[] ids = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4, R.id.dot_5};
        for (int i = 0; i < 5; i++) {
            if (((ImageView) a.findViewById(ids[i])).getDrawable().getConstantState() == focus) {
                return "" + (i + 1);
            }
        }
        return "";
    }

    /**
     * With ads allowed but no ad handed in, the splash counts down; the early back press must not
     * close it, or the first round would record F. Expected: four passes over dots 1 to 5, then F.
     */
    @Test
    public void splashStepsDotsIgnoresBackAndClosesAfter21TicksWithoutFill() throws Exception {
        allowAds();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        String dots = "";
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (splash.isFinishing()) {
                dots += "F";
                break;
            }
            String f = focused(splash);
            // Adds a dot only when it changes, so 1,1,2 gives 12; no focus gives empty text, which
            // every string ends with, so nothing is added.
            dots += dots.endsWith(f) ? "" : f;
            Thread.sleep(10);
        }
        assertEquals("12345123451234512345F", dots);
    }

    @Test
    public void splashShowsHandedAdStopsCountdownAndLetsBackLeave() throws Exception {
        allowAds();
        StaticNativeAd ad = handAd("Install");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.loading).getVisibility());
        assertTrue(splash.findViewById(R.id.interstitial_ad_layout).isShown());
        assertEquals("T|X|Install|", texts(splash));
        assertEquals("[onAdClicked]", tapCallToAction(splash, ad).toString());
        String dots = focused(splash);
        // Gives a countdown that is still running real time to move the dot.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dots, focused(splash));
        assertFalse(splash.isFinishing());
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    /**
     * Changing the title after the ad is shown only shows up if selecting item 2 binds the ad
     * again.
     */
    @Test
    public void pageTwoBecomesLoadedAdAndIsReboundOnSelection() throws Exception {
        TestUtil.pauseFrames();
        StaticNativeAd ad = handAd("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtil.waitFor(() -> main.findViewById(R.id.ad_title) != null);
        assertEquals("T|X|Learn more|", texts(main));
        ad.setTitle("T2");
        ((ViewPager) main.findViewById(R.id.preview_pager)).setCurrentItem(2);
        assertEquals("T2|X|Learn more|", texts(main));
        assertEquals("[onAdClicked]", tapCallToAction(main, ad).toString());
    }

    /**
     * With nothing handed in, the page has no ad views after a simulated second; the ad handed in
     * afterwards appears only because selecting item 2 loads again.
     */
    @Test
    public void pageTwoStaysImageWithoutFillAndSelectingItLoadsAd() throws Exception {
        TestUtil.pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(main.findViewById(R.id.ad_title));
        handAd("Go");
        ((ViewPager) main.findViewById(R.id.preview_pager)).setCurrentItem(2);
        TestUtil.waitFor(() -> main.findViewById(R.id.ad_title) != null);
        assertEquals("T|X|Go|", texts(main));
    }

    /** The detail screen, then the main screen, with ads allowed. */
    private static Activity[] bannerScreens() {
        TestUtil.pauseFrames();
        allowAds();
        // An empty theme is enough for the detail screen to build; index 0 is the detail screen, 1
        // the main screen.
        Intent intent = new Intent().putExtra("theme", new OnlineThemeInfo());
        return new Activity[] {Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get(),
                Robolectric.buildActivity(MainActivity.class).setup().get()};
    }

    @Test
    public void bannersShowOnLoadAndDetailDotsHide() throws Exception {
        // Set before the screens are built, so both banners load it.
        MoPubView.setTestAd("B");
        Activity[] screens = bannerScreens();
        TestUtil.waitFor(() -> screens[1].findViewById(R.id.old_mopub_banner_view).isShown());
        assertTrue(screens[0].findViewById(R.id.mopub_banner_view).isShown());
        assertEquals(View.GONE, screens[0].findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void bannersHideWithoutFillAndDetailDotsHide() throws Exception {
        Activity[] screens = bannerScreens();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screens[1].findViewById(R.id.old_mopub_banner_view).getVisibility());
        assertEquals(View.GONE, screens[0].findViewById(R.id.mopub_banner_view).getVisibility());
        assertEquals(View.GONE, screens[0].findViewById(R.id.progress).getVisibility());
    }
}
