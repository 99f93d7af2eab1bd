/*
 * Sends named analytics events, with optional parameters, to Firebase Analytics. Both public
 * logEvent overloads go through sendEvent, which swallows any failure, so callers never see an
 * exception from logging.
 */
package com.sydarex.emoji.keyboard.theme.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class Analytics {

    /**
     * Switches to the application context before logging and sends no parameters (a null Bundle),
     * so the event carries only its name.
     */
    public static void logEvent(Context context, String event) {
        logEvent(context.getApplicationContext(), event, null);
    }

    /**
     * Any exception from getting the Firebase instance or logging is printed and dropped.
     */
    private static void sendEvent(Context context, String event, Bundle extra) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(Context context, String event, Bundle properties) {
        sendEvent(context, event, properties);
    }
}
