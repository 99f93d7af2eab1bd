/*
 * For each widget id being updated, builds the appwidget layout as RemoteViews, makes its image
 * start MainActivity when tapped, and pushes the views to the AppWidgetManager.
 */
package com.sydarex.emoji.keyboard.theme.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.sydarex.emoji.keyboard.theme.R;

/**
 * Home-screen widget whose image opens MainActivity.
 */
public class ThemeAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.d("SydaRexWidget", "in onUpdate()");
        Intent intent = null;
        PendingIntent pe = null;
        RemoteViews view = null;
        for (int i : appWidgetIds) {
            intent = new Intent(context, MainActivity.class);
            // Every pass uses the same intent, request code 0 and no flags. Each instance
            // therefore gets an equal PendingIntent, which the system treats as one.
            pe = PendingIntent.getActivity(context, 0, intent, 0);
            view = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            view.setOnClickPendingIntent(R.id.widgetImage, pe);
            appWidgetManager.updateAppWidget(i, view);
        }
    }
}
