/*
 * Opens a link with an ACTION_VIEW intent in a new task; openMarketLink does the same from an
 * activity.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class ThemeApplyUtils {

    public static void openMarketLink(Activity activity, String link) {
        openUrl(activity, link);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ThemeApplyUtils", "No activity for " + url);
        }
    }
}
