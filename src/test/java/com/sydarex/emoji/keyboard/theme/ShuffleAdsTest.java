/*
 * Uses NativeAd.setTestAd to give the placements YOUR_PLACEMENT_ID, _1 and _2 a title, body, call
 * to action and images. It then drives the promotion button, ShuffleLoadingActivity, the
 * interstitial shown on back, and NativeAdLoader directly. The helpers read ad texts, show which
 * of loading, ad, close and refresh are visible, and check whether images have arrived. main
 * installs both companion apps so that back does not stop for a dialog. _1 and _2 feed the shuffle
 * screen and the bare placement feeds the interstitial; reset clears all three after each test.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.sydarex.emoji.keyboard.theme.activity.InterstitialAdActivity;
import com.sydarex.emoji.keyboard.theme.activity.MainActivity;
import com.sydarex.emoji.keyboard.theme.activity.ShuffleLoadingActivity;
import com.sydarex.emoji.keyboard.theme.utils.NativeAdLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The promotion button, the shuffle screen and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class ShuffleAdsTest {
    @After
    public void reset() {
        for (String id : new String[] {"", "_1", "_2"}) {
            // Passing nulls clears each placement's test ad.
            // shuffleShowsAnyFilledPlacementAndFailsOnlyWhenNoneFills also calls this mid-test so
            // that no placement is filled.
            NativeAd.setTestAd("YOUR_PLACEMENT_ID" + id, null, null, null, null, null);
        }
    }

    private static String texts(Activity a) {
        String s = "";
        for (int id : new int[] {R.id.ad_title, R.id.ad_desc, R.id.call_to_action}) {
            s += ((TextView) a.findViewById(id)).getText();
        }
        return s;
    }

    /** + or - for loading, ad, close and refresh. */
    private static String shown(Activity a) {
        String s = "";
        for (int id : new int[] {R.id.loading, R.id.native_ad_container, R.id.close, R.id.refresh}) {
            s += a.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        return s;
    }

    private static boolean hasImage(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable() != null;
    }

    /**
     * Both images point at a bundled drawable, so loading them needs no network. Body b and call
     * to action c are fixed here, so texts gives the title followed by bc, for example Abc.
     */
    private static void handAd(String id, String title) {
        String img = "drawable://" + R.drawable.preview_1;
        NativeAd.setTestAd("YOUR_PLACEMENT_ID" + id, title, "b", "c", img, img);
    }

    /** Main screen; both apps installed so back leaves at once. */
    private static ActivityController<MainActivity> main(boolean allowAds) {
        TestUtil.pauseFrames();
        Application app = RuntimeEnvironment.getApplication();
        // Ads are allowed only when the telephony shadow has a network operator; without one the
        // build treats the device as having no SIM.
        if (allowAds) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
        }
        for (String pkg : new String[] {"emoji.keyboard.emoticonkeyboard", "com.link.messages.sms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pops the splash intent started during setup, so that later reads see only what the test
        // triggers.
        shadowOf(main.get()).getNextStartedActivity();
        return main;
    }

    /** Clicks the wobbling promotion button, checks the wobble stops; returns what it started. */
    private static Intent clickPromotion(boolean allowAds) throws Exception {
        MainActivity main = main(allowAds).get();
        View promotion = main.findViewById(R.id.promotion);
        // Waits for the wobble to begin so that the click actually tests stopping it. Three
        // seconds of looper time let leftover animation frames run before the rotation is checked.
        TestUtil.waitFor(() -> promotion.getRotation() != 0);
        promotion.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, promotion.getRotation(), 0f);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void promotionOpensShuffleWhenAdsAllowedAndStopsWobble() throws Exception {
        assertEquals(ShuffleLoadingActivity.class.getName(), clickPromotion(true).getComponent().getClassName());
    }

    @Test
    public void promotionWithoutAdsOpensNothingButStopsWobble() throws Exception {
        assertNull(clickPromotion(false));
    }

    @Test
    public void shuffleShowsFirstAdAfterLoadingAndCloseFinishes() throws Exception {
        handAd("_1", "A");
        handAd("_2", "B");
        // Only create has run, so the loading view is the only visible part before any ad is
        // bound.
        var c = Robolectric.buildActivity(ShuffleLoadingActivity.class).create();
        ShuffleLoadingActivity a = c.get();
        assertEquals("+---", shown(a));
        // After resume and visible, loading hides, and ad, close and refresh show with the _1 ad.
        c.start().resume().visible();
        assertEquals("-+++", shown(a));
        assertEquals("Abc", texts(a));
        // Images arrive asynchronously through the image loader, so the test polls until all three
        // views hold a drawable.
        TestUtil.waitFor(() -> hasImage(a, R.id.ad_image) && hasImage(a, R.id.ad_icon)
                && hasImage(a, R.id.ad_choice));
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshWrapsClickKeepsAdRegisteredAndLeavingReleasesLoader() {
        handAd("_1", "A");
        handAd("_2", "B");
        var c = Robolectric.buildActivity(ShuffleLoadingActivity.class).setup();
        ShuffleLoadingActivity a = c.get();
        View refresh = a.findViewById(R.id.refresh);
        View container = a.findViewById(R.id.native_ad_container);
        View cta = a.findViewById(R.id.call_to_action);
        // Refresh moves to the next placement and wraps around: A, then B, then back to A.
        refresh.performClick();
        assertEquals("Bbc", texts(a));
        refresh.performClick();
        assertEquals("Abc", texts(a));
        Object registered = shadowOf(cta).getOnClickListener();
        // performClick returns true only when a click listener was set and ran.
        assertTrue(cta.performClick());
        // The click reached the loader, which registered the ad again.
        assertNotSame(registered, shadowOf(cta).getOnClickListener());
        // Destroying the activity is expected to finish it and to remove click listeners from both
        // the container and the call to action.
        c.pause().stop().destroy();
        assertTrue(a.isFinishing());
        assertFalse(container.hasOnClickListeners() || cta.hasOnClickListeners());
    }

    @Test
    public void shuffleShowsAnyFilledPlacementAndFailsOnlyWhenNoneFills() {
        // Only _2 is filled, yet the shuffle screen still shows B and stays open.
        handAd("_2", "B");
        ShuffleLoadingActivity a = Robolectric.buildActivity(ShuffleLoadingActivity.class).setup().get();
        assertEquals("Bbc", texts(a));
        assertFalse(a.isFinishing());
        reset();
        a = Robolectric.buildActivity(ShuffleLoadingActivity.class).setup().get();
        // With no placement filled, the screen shows the net_unavailable toast and finishes.
        assertEquals(a.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsLoadedInterstitialFullScreenWithClose() throws Exception {
        // The bare placement feeds the interstitial, which back starts from a main screen that
        // allows ads.
        handAd("", "I");
        ActivityController<MainActivity> main = main(true);
        main.get().onBackPressed();
        Intent shown = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        var c = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup();
        InterstitialAdActivity ad = c.get();
        assertEquals("Ibc", texts(ad));
        TestUtil.waitFor(() -> hasImage(ad, R.id.ad_image) && hasImage(ad, R.id.ad_icon));
        // The main screen goes away; the ad on show stays the interstitial's and takes taps.
        main.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        // Reads the private nativeAd field so that a recording AdListener replaces the app's
        // listener and logs each callback by name.
        NativeAd nativeAd = ReflectionHelpers.getField(ad, "nativeAd");
        nativeAd.setAdListener(TestUtil.recorder(AdListener.class, calls));
        ad.findViewById(R.id.call_to_action).performClick();
        assertEquals("[onAdClicked]", calls.toString());
        ad.findViewById(R.id.ad_close).performClick();
        assertTrue(ad.isFinishing());
        c.pause().stop().destroy();
        // After the interstitial is destroyed, the same click adds nothing, so destroy unregisters
        // the ad.
        ad.findViewById(R.id.call_to_action).performClick();
        assertEquals("[onAdClicked]", calls.toString());
    }

    @Test
    public void interstitialNotShownUnlessLoadedOrAfterDestroy() throws Exception {
        // No ad has been handed in yet, so back finishes at once and no interstitial starts.
        MainActivity main = main(true).get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        handAd("", "I");
        NativeAdLoader loader = new NativeAdLoader(main, "YOUR_PLACEMENT_ID");
        loader.loadAd();
        // The loader is destroyed right after loadAd. Even after a second of looper time has let
        // the load finish, show starts nothing.
        loader.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loader.show();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
