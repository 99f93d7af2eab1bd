/*
 * Robolectric tests that drive NativeAdItem click handling through a shadowed WebView. They check
 * which URL each click opens and how often the AdEvents listener fires, and that click and
 * impression tracking hits reach a local HTTP server. The test class itself is the listener and
 * counts clicks. The last test compares the list and native-ad request URLs, built from stubbed
 * device facts, with fixed expected strings.
 */
package com.dorlelor.adsdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.ad.NativeAdItem;
import com.dorlelor.adsdk.request.AdsListUrlBuilder;
import com.dorlelor.adsdk.request.NativeAdsUrlBuilder;
import com.dorlelor.adsdk.util.NetworkConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

/** Ad item clicks and tracking, and the request URLs. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest implements AdEvents.Listener {
    /**
     * The store deep link and the Play web URL for the same package; a recognised Play URL is
     * expected to open as STORE.
     */
    private static final String STORE = "market://details?id=com.ad.app";
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.ad.app";
    /**
     * A URL that is neither a store nor the ad web host, so it loads in the WebView.
     */
    private static final String OTHER = "http://track.example/c";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(app);
    /**
     * Shared by all clicks in one test, so each click overwrites the keys it puts and keeps the
     * rest, such as tracking URLs.
     */
    private final JSONObject json = new JSONObject();
    private int clicks;

    @Override
    public void onAdClicked() {
        clicks++;
    }

    private NativeAdItem click(String url, int jump, int redirect) throws Exception {
        json.put("click_url", url).put("packagename", "com.ad.app").put("jump", jump).put("redirect", redirect);
        NativeAdItem item = new NativeAdItem(json, app);
        item.markReady();
        webView.setTag(false);
        item.load(app, this, webView);
        return item;
    }

    private String opened() {
        // Pops the next started activity, so each launch is seen once and null comes back when
        // none remain.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void storeWebAndDeepLinksOpenAtOnceAndAreTracked() throws Exception {
        LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 picks a free port; every request path is queued so the test can wait for tracking
        // hits.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            hits.add(e.getRequestURI().getPath());
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        server.start();
        try {
            String track = "http://127.0.0.1:" + server.getAddress().getPort();
            json.put("click_track_url", track + "/click").put("impression_track_url", track + "/imp");
            NativeAdItem item = click(PLAY, 1, 1);
            // PLAY with jump 1 and redirect 1 opens the STORE deep link at once and counts one
            // click.
            assertEquals(STORE, opened());
            assertEquals(1, clicks);
            assertEquals("/click", hits.poll(5, SECONDS));
            item.trackImpression();
            assertEquals("/imp", hits.poll(5, SECONDS));
            // Loading the same item again opens nothing and adds no click.
            item.load(app, this, webView);
            assertNull(opened());
            assertEquals(1, clicks);
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            // With the store app installed, the ad web host and STORE both open as given; only
            // STORE gets an explicit component.
            shadowOf(app.getPackageManager()).installPackage(store);
            for (String url : new String[] {"http://www.adplatform.example/a", STORE}) {
                click(url, 1, 1);
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(url, intent.getDataString());
                assertEquals(url.equals(STORE), intent.getComponent() != null);
            }
            assertEquals(3, clicks);
            assertNull(shadowOf(webView).getLastLoadedUrl());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void otherUrlLoadsInWebViewUntilARedirectIsRecognised() throws Exception {
        click(OTHER, 1, 1);
        assertEquals(OTHER, shadowOf(webView).getLastLoadedUrl());
        // A redirect to a non-store URL is overridden and loaded into the same WebView, with no
        // launch and no click yet.
        assertTrue(client().shouldOverrideUrlLoading(webView, OTHER + "/next"));
        assertEquals(OTHER + "/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(opened());
        assertEquals(0, clicks);
        // Once the redirect reaches the Play URL, the store deep link opens and the click is
        // counted.
        client().shouldOverrideUrlLoading(webView, PLAY);
        assertEquals(STORE, opened());
        assertEquals(1, clicks);
    }

    @Test
    public void loadErrorAndRedirectTimeoutFallBackToStorePage() throws Exception {
        click(OTHER, 1, 1);
        // A load error falls back to the store page at once.
        client().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", OTHER);
        assertEquals(STORE, opened());
        // A 100 ms redirect timeout stored in the SDK's preferences makes the second click fall
        // back to the store on its own.
        app.getSharedPreferences("adsdk_prefs", 0).edit().putLong(NetworkConfig.getRedirectTimeout(), 100).commit();
        click(OTHER, 1, 1);
        assertNull(opened());
        // Polls up to 50 times at 100 ms, about 5 s, until the timer counts the second click.
        for (int i = 0; i < 50 && clicks == 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(STORE, opened());
        // A redirect arriving after the timeout has fired opens nothing more.
        client().shouldOverrideUrlLoading(webView, PLAY);
        assertNull(opened());
        assertEquals(2, clicks);
    }

    @Test
    public void jumpZeroOpensUrlAndRedirectZeroOpensStoreFirst() throws Exception {
        // jump 0 opens the click URL itself.
        click(OTHER, 0, 1);
        assertEquals(OTHER, opened());
        assertEquals(1, clicks);
        // redirect 0 opens STORE at once yet still loads the URL in the WebView; a later Play
        // redirect opens nothing more.
        click(OTHER, 1, 0);
        assertEquals(STORE, opened());
        assertEquals(OTHER, shadowOf(webView).getLastLoadedUrl());
        client().shouldOverrideUrlLoading(webView, PLAY);
        assertNull(opened());
        assertEquals(2, clicks);
    }

    @Test
    public void requestUrlsCarryDeviceFacts() {
        // Operator 310260 is split into mcc=310 and mnc=260 in the list URL.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperatorName("T Mobile");
        ShadowBuild.setModel("Pixel 7");
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // Values that depend on the Robolectric environment are read at run time and spliced into
        // the expected strings.
        String nt = "&nt=" + app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo().getType();
        String sdk = Build.VERSION.SDK_INT + "";
        String name = "&app_name=" + app.getPackageName();
        String list = new AdsListUrlBuilder(app, 7, 3).buildUrl();
        assertEquals("https://api.adplatform.example/v1/apps?page=1&size=40&sid=3&aid=7&version_code=141&api_level="
                + sdk + "&os=1&osv=" + sdk + "&dmf=" + Build.MANUFACTURER + "&dml=Pixel%207"
                + "&dpd=" + Build.PRODUCT + "&so=" + app.getResources().getConfiguration().orientation + "&ds="
                + app.getResources().getDisplayMetrics().density + "&mcc=310&mnc=260&udid="
                + app.getSharedPreferences("adsdk_prefs", 0).getString("key_udid", null) + "&cn=T%20Mobile" + nt
                + "&adnum=20&adType=1" + name, list);
        // The timestamp changes on each call, so it is replaced by t before comparing.
        String natives = new NativeAdsUrlBuilder(app, 5, 9).buildUrl().replaceFirst("timestamp=\\d+", "t");
        assertEquals("https://api.adplatform.example/v3/api/nativeads?publisherid=5&slotid=9&lang=en&t&platform=android"
                + "&osv=" + sdk + "&dpi=" + (float) app.getResources().getDisplayMetrics().densityDpi + "&tzone="
                + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT) + "&aid=a1" + nt + "&model=Pixel%207"
                + "&brand=" + Build.BRAND + "&gp=0&root=0&versioncode=3.1.0&app_versioncode=1" + name, natives);
    }
}
