/*
 * Robolectric tests of ThemeDetailActivity, each built by start with a theme whose preview is a
 * bundled drawable and whose address is fixed. Download opens the address and finishes with
 * show_interstitial_ad set; back and a tap outside the sheet finish only after the slide-out, with
 * the flag false.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sydarex.emoji.keyboard.theme.activity.ThemeDetailActivity;
import com.sydarex.emoji.keyboard.theme.bean.OnlineThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The theme detail sheet. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailTest {

    private static ThemeDetailActivity start() {
        OnlineThemeInfo theme = new OnlineThemeInfo();
        theme.icon = "drawable://" + R.drawable.preview_1;
        theme.url = "https://example.com/theme";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class);
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent.putExtra("theme", theme))
                .setup().get();
    }

    private static boolean showInterstitial(ThemeDetailActivity activity) {
        // False when the result intent lacks the extra.
        return shadowOf(activity).getResultIntent().getBooleanExtra("show_interstitial_ad", false);
    }

    @Test
    public void previewLoadsSheetSlidesInAndDownloadOpensUrl() throws Exception {
        ThemeDetailActivity activity = start();
        View sheet = activity.findViewById(R.id.bottom_view);
        // The slide-in started during setup has already ended.
        assertTrue(shadowOf(sheet).getAnimations().get(0).hasEnded());
        ImageView preview = activity.findViewById(R.id.preview);
        TestUtil.waitFor(() -> preview.getDrawable() != null);

        // The click both starts the viewer and finishes the screen.
        activity.findViewById(R.id.download).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/theme", view.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(showInterstitial(activity));
    }

    @Test
    public void backOrOutsideTapSlidesOutThenFinishes() {
        // Round 0 leaves by back, round 1 by tapping another_view, each on a fresh activity.
        for (int i = 0; i < 2; i++) {
            ThemeDetailActivity activity = start();
            if (i == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.another_view).performClick();
            }
            // Finishing waits for the slide-out; 400 ms of looper time lets it end.
            assertFalse(activity.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertTrue(activity.isFinishing());
            assertFalse(showInterstitial(activity));
        }
    }
}
