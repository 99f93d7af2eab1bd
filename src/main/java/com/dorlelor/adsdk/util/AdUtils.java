/*
 * Static helpers that read device and app facts from the Android platform, plus a per-install
 * random id kept in the SDK's preferences.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public final class AdUtils {
	private static final String KEY_UDID = "key_udid";

	/** The redirect timer of the ad being opened, shared by the ad classes. */
	public static Timer timer;
	public static TimerTask timerTask;

	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The install channel: the package name of the installer, "" when none. */
	public static String getCampaign(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(
				context.getPackageName());
		return installer == null ? "" : installer;
	}

	/** A random id made once and kept. */
	public static String getUdid(Context context) {
		String udid = Preferences.getString(context, KEY_UDID, "");
		// An empty stored value, as on first use when the default is returned, makes a new UUID
		// that is saved, so later calls return the same id.
		if (udid.length() == 0) {
			udid = UUID.randomUUID().toString();
			Preferences.putString(context, KEY_UDID, udid);
		}
		return udid;
	}

	public static String getAid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
