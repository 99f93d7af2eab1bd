/*
 * Reads and writes values in one private SharedPreferences file, opened by name on every call.
 * putString uses apply, so the disk write is asynchronous while reads in the same process already
 * see the value.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public final class Preferences {
	private static final String NAME = "adsdk_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
