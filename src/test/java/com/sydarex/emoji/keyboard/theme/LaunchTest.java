/*
 * Runs the real launcher path against a local HTTPS theme server that serves package_list.json. It
 * builds MainActivity from the launch intent and waits until the server's reply has saved
 * pref_theme_type. It then checks the preview pager and its page indicator, the splash started for
 * a result, the menu item and the promotion button's wobble, and prints a one-line summary of the
 * main screen. The server is stopped in finally so that a failed assertion does not leave it
 * running.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpsServer;
import com.sydarex.emoji.keyboard.theme.activity.MainActivity;
import com.sydarex.emoji.keyboard.theme.activity.RainbowLoveApplication;
import com.sydarex.emoji.keyboard.theme.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import themeserver.ThemeServer;

/** The launcher starts the app; also the README's start, which prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsMainScreenAndStartsSplash() throws Exception {
        TestUtil.pauseFrames();
        HttpsServer server = ThemeServer.start(ThemeServer.DIR.resolve("package_list.json"));
        try {
            RainbowLoveApplication app = (RainbowLoveApplication) RuntimeEnvironment.getApplication();
            // The application must have initialised the image loader before any activity has been
            // built.
            assertTrue(ImageLoader.getInstance().isInited());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // The theme type is written only after the server's reply is handled, so the test
            // waits for it instead of asserting right after setup.
            TestUtil.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app)
                    .contains("pref_theme_type"));

            ViewPager pager = activity.findViewById(R.id.preview_pager);
            assertEquals(5, pager.getAdapter().getCount());
            // ViewPager keeps its listener in a private field, so reflection reads it to confirm
            // that the circle indicator is the registered page listener.
            java.lang.reflect.Field listener = ViewPager.class.getDeclaredField("mOnPageChangeListener");
            listener.setAccessible(true);
            assertSame(activity.findViewById(R.id.circle_page_indicator), listener.get(pager));
            // The splash is started for a result, so its intent is taken from the for-result queue
            // rather than the plain one.
            Intent splash = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            TestUtil.waitFor(() -> toolbar.getMenu().findItem(R.id.action_more_theme) != null);
            // A non-zero rotation shows that the promotion button's wobble has begun.
            TestUtil.waitFor(() -> activity.findViewById(R.id.promotion).getRotation() != 0);

            // The summary includes every saved preference, so it also shows the theme info the
            // server supplied.
            System.out.println("Main screen: " + pager.getAdapter().getCount() + " preview pages; buttons "
                    + ((Button) activity.findViewById(R.id.active)).getText() + ", "
                    + ((Button) activity.findViewById(R.id.promotion)).getText() + "; menu "
                    + toolbar.getMenu().findItem(R.id.action_more_theme).getTitle()
                    + "; started " + splash.getComponent().getShortClassName()
                    + "; theme info " + PreferenceManager.getDefaultSharedPreferences(app).getAll());
        } finally {
            server.stop(0);
        }
    }
}
