/*
 * Drives GoogleNative through the same listener interfaces its host uses. The test class is both
 * the CustomEventNativeListener, which receives the loaded ad or an error code, and the
 * NativeEventListener, which counts impressions and clicks. load passes a prepared object to
 * b.setTestAd, calls loadNativeAd and pumps the main looper until one of the two callbacks has
 * fired. The tests then check the ad's fields, the error codes, the star rating bounds and how the
 * two renderers bind views. load clears only loaded and failed, so the clicks and impressions
 * counters keep adding up across loads within one test.
 */
package com.mopub.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.b;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.a;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.d;
import com.sydarex.emoji.keyboard.theme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

/** GoogleNative and its renderers, as the MoPub host calls them. */
@RunWith(RobolectricTestRunner.class)
public class GoogleNativeTest implements CustomEventNative.CustomEventNativeListener,
        BaseNativeAd.NativeEventListener {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last ad handed to onNativeAdLoaded. load sets it back to null so its polling loop can
     * tell a fresh result from an earlier one.
     */
    private BaseNativeAd loaded;
    private NativeErrorCode failed;
    /**
     * These counters are never reset here; each test starts from zero only because JUnit creates a
     * new instance for every test method.
     */
    private int clicks;
    private int impressions;
    /**
     * Holds the view ids the renderers look up. The extras add the rating bar and social-context
     * view ids, plus two layout resources under app_install_layout_id and content_layout_id. The
     * builder's own layout id is 0.
     */
    private final ViewBinder binder = new ViewBinder.Builder(0).titleId(R.id.google_title).textId(R.id.google_text)
            .callToActionId(R.id.google_call_to_action).mainImageId(R.id.google_main_image)
            .iconImageId(R.id.google_icon_image).addExtra("rating_bar", R.id.google_rating_bar)
            .addExtra("social_context", R.id.google_social_context)
            .addExtra("app_install_layout_id", R.layout.google_app_install_ad)
            .addExtra("content_layout_id", R.layout.google_content_ad).build();

    @Override
    public void onNativeAdLoaded(BaseNativeAd ad) {
        loaded = ad;
        // Registering here routes onAdImpressed and onAdClicked from each loaded ad to this test's
        // counters.
        ad.setNativeEventListener(this);
    }

    @Override
    public void onNativeAdFailed(NativeErrorCode code) {
        failed = code;
    }

    @Override
    public void onAdImpressed() {
        impressions++;
    }

    @Override
    public void onAdClicked() {
        clicks++;
    }

    @After
    public void reset() {
        // Runs after each test so that the object passed to b.setTestAd in one test does not reach
        // the next test.
        b.setTestAd(null);
    }

    /**
     * Returns the delivered ad, cast to whatever type the caller assigns it to. On failure it
     * returns null and the error code is left in failed. The placement id goes in the server
     * extras under placement_id, and cache is passed straight through.
     */
    private <T> T load(Object ad, String placementId, boolean cache) throws Exception {
        loaded = null;
        failed = null;
        b.setTestAd(ad);
        new GoogleNative().loadNativeAd(app, this, new HashMap<>(),
                Collections.singletonMap("placement_id", placementId), cache);
        // The loop runs at most 500 rounds of 10 ms, about five seconds, so a load that never
        // calls back gives up instead of hanging. Each round idles the main looper and also
        // sleeps, because the callback may need either one to arrive.
        for (int i = 0; i < 500 && loaded == null && failed == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return (T) loaded;
    }

    /**
     * Writes a real 2×2 RGB PNG to a temp file and wraps its file Uri, so a load with caching on
     * has a readable image to fetch.
     */
    private static a.b png() throws Exception {
        File file = File.createTempFile("img", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        return new a.b(Uri.fromFile(file));
    }

    /**
     * Fills every text field and sets the rating to 4.5, which is inside the accepted 0 to 5
     * range. The video flag sets hasVideoContent, which the renderer test uses to check whether
     * the MediaView or the plain image is shown.
     */
    private static c appInstall(boolean video) {
        c ad = new c();
        ad.headline = "Head";
        ad.body = "Body";
        ad.callToAction = "Install";
        ad.store = "Store";
        ad.price = "Free";
        ad.starRating = 4.5;
        ad.hasVideoContent = video;
        return ad;
    }

    /**
     * Returns the sibling directly after the main image view. The renderer tests expect a
     * MediaView in that position for install ads and something else for content ads.
     */
    private static View afterImage(View view) {
        View image = view.findViewById(R.id.google_main_image);
        ViewGroup parent = (ViewGroup) image.getParent();
        return parent.getChildAt(parent.indexOfChild(image) + 1);
    }

    /**
     * Joins title, text, call to action and social context, each followed by a bar. For example,
     * the install ad gives Head|Body|Install|Store|.
     */
    private static String texts(View view) {
        String texts = "";
        for (int id : new int[] {R.id.google_title, R.id.google_text, R.id.google_call_to_action,
                R.id.google_social_context}) {
            texts += ((TextView) view.findViewById(id)).getText() + "|";
        }
        return texts;
    }

    @Test
    public void appInstallAdLoadsAfterItsImagesAreCached() throws Exception {
        c ad = appInstall(true);
        ad.images.add(png());
        ad.icon = png();
        ad.extras = new Bundle();
        ad.extras.putString("k", "v");
        ad.extras.putString("mode", "on");
        // Caching is on here, so both images must be read before the ad arrives. Values from the
        // extras bundle come back through getExtra, so k gives v.
        GoogleNative.GoogleAppInstallNativeAd got = load(ad, "p1", true);
        // The impression counter stays at 0 until recordImpression forwards the impression to this
        // listener.
        assertEquals(0, impressions);
        got.recordImpression(new View(app));
        assertEquals(1, impressions);
        // The expected string shows that store comes back as the social_context extra and price as
        // the price extra.
        assertEquals("Head|Body|Install|Store|Free|v", got.getTitle() + "|" + got.getText() + "|"
                + got.getCallToAction() + "|" + got.getExtra("social_context") + "|" + got.getExtra("price") + "|"
                + got.getExtra("k"));
        // The image URLs are compared with what b() returns on the same image objects that were
        // handed in.
        assertEquals(ad.images.get(0).b() + "|" + ad.icon.b(), got.getMainImageUrl() + "|" + got.getIconImageUrl());
        assertTrue(got.isHasVideo());
    }

    @Test
    public void failuresMapAsTheCodeSays() throws Exception {
        // Both a null and an empty placement id are expected to fail as a configuration error.
        for (String id : new String[] {null, ""}) {
            load(new c(), id, false);
            assertEquals(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR, failed);
        }
        String mapped = "";
        // The integers 0 to 4 are handed in instead of an ad object. They are expected to map, in
        // order, to invalid state, invalid request, connection error, no fill and unspecified.
        for (int i = 0; i < 5; i++) {
            load(i, "p1", false);
            mapped += failed + " ";
        }
        assertEquals("NETWORK_INVALID_STATE NETWORK_INVALID_REQUEST CONNECTION_ERROR NETWORK_NO_FILL UNSPECIFIED ",
                mapped);
        // With caching on, an image Uri that points at a missing file turns the load into
        // IMAGE_DOWNLOAD_FAILURE.
        c ad = new c();
        ad.images.add(new a.b(Uri.parse("file:///none.png")));
        load(ad, "p1", true);
        assertEquals(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE, failed);
    }

    @Test
    public void starRatingOutsideZeroToFiveIsIgnored() throws Exception {
        c ad = new c();
        // The bounds are inclusive. -0.1 and 5.1 give a null rating, while 0 and 5 come back
        // unchanged as Double values.
        for (double rating : new double[] {-0.1, 0, 5, 5.1}) {
            ad.starRating = rating;
            GoogleNative.GoogleAppInstallNativeAd got = load(ad, "p1", false);
            assertEquals(rating < 0 || rating > 5 ? null : rating, got.getStarRating());
        }
    }

    @Test
    public void appInstallRendererSwitchesMediaViewByVideoAndReportsClicks() throws Exception {
        GoogleAppInstallAdRenderer renderer = new GoogleAppInstallAdRenderer(binder);
        View view = renderer.createAdView(app, new FrameLayout(app));
        View image = view.findViewById(R.id.google_main_image);
        // The MediaView already exists right after the main image as soon as the view is created,
        // before any ad has been rendered.
        View media = afterImage(view);
        assertTrue(media instanceof MediaView);
        renderer.renderAdView(view, load(appInstall(true), "p1", false));
        assertTrue(renderer.supports(loaded));
        assertEquals("Head|Body|Install|Store|", texts(view));
        // The 4.5 rating reaches the RatingBar as a float; the delta of 0 requires an exact match.
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.google_rating_bar)).getRating(), 0);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        // prepare is called on the view before the click so that the call-to-action click reaches
        // this test's onAdClicked exactly once.
        loaded.prepare(view);
        view.findViewById(R.id.google_call_to_action).performClick();
        assertEquals(1, clicks);
        // Rendering a non-video ad into the same view flips visibility back. The renderer
        // therefore sets both visibilities on every render, not only the first.
        renderer.renderAdView(view, load(appInstall(false), "p1", false));
        assertEquals(View.GONE, media.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void contentRendererBindsContentAdWithoutMediaView() throws Exception {
        d ad = new d();
        ad.headline = "Head";
        ad.body = "Body";
        ad.callToAction = "Open";
        ad.advertiser = "Adv";
        GoogleContentAdRenderer renderer = new GoogleContentAdRenderer(binder);
        View view = renderer.createAdView(app, new FrameLayout(app));
        renderer.renderAdView(view, load(ad, "p1", false));
        assertTrue(renderer.supports(loaded));
        // The install renderer rejects the content ad, so neither renderer claims the other one's
        // kind of ad.
        assertFalse(new GoogleAppInstallAdRenderer(binder).supports(loaded));
        // The advertiser value lands in the social-context view.
        assertEquals("Head|Body|Open|Adv|", texts(view));
        // For a content ad, no MediaView follows the main image.
        assertFalse(afterImage(view) instanceof MediaView);
    }
}
