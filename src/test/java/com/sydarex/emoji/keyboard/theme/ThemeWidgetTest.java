/*
 * Binds two widget ids to ThemeAppWidgetProvider, sends the update broadcast naming both, and
 * checks that each widget's image opens MainActivity.
 */
package com.sydarex.emoji.keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydarex.emoji.keyboard.theme.activity.MainActivity;
import com.sydarex.emoji.keyboard.theme.activity.ThemeAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget, updated through the broadcast the platform sends. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWidgetTest {

    @Test
    public void updateGivesEachWidgetLayoutThatOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Two ids show that each widget gets its own views, not just the first.
        int[] ids = {1, 2};
        for (int id : ids) {
            manager.bindAppWidgetIdIfAllowed(id, new ComponentName(app, ThemeAppWidgetProvider.class));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Delivers the broadcast so the provider's update runs.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : ids) {
            // The view built from the views last set for this id; getNextStartedActivity removes
            // what it returns, so each round sees its own start.
            View widget = shadowOf(manager).getViewFor(id);
            widget.findViewById(R.id.widgetImage).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
