/*
 * Builds the config and Facebook request URLs from publisher and slot ids, and supplies the root
 * flag sent with them. The root check looks for an su binary at two fixed paths. Both URL builders
 * concatenate values without encoding them.
 */
package com.dorlelor.adsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.GaidProvider;
import com.dorlelor.adsdk.util.Preferences;

import java.io.File;

public final class RequestUtils {
	/**
	 * Returns 1 when either su path exists and 0 otherwise, including when the file check throws.
	 */
	public static int isRooted() {
		int isRooted = 0;
		try {
			if (new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists()) {
				isRooted = 1;
			} else {
				isRooted = 0;

			}
		} catch (Exception e) {
			isRooted = 0;
		}
		return isRooted;
	}

	public static String buildConfigUrl(int facebook, int publisherId,
			int slotId) {
		// ",1" is appended after the facebook value, so facebook 0 gives "facebook=0,1".
		return "http://api.adplatform.example/platform/config?facebook=" + facebook
				+ ",1&publisherid=" + publisherId + "&slotid=" + slotId
				+ "&root=" + isRooted();
	}

	/**
	 * Returns an empty string when endPoint is null or empty. adsid comes from Preferences and
	 * falls back to the placeholder string when no value is stored.
	 */
	public static String buildFacebookUrl(String endPoint, Context mContext,
			int publisherId, int slotId) {

		StringBuilder url = new StringBuilder();

		if (!TextUtils.isEmpty(endPoint)) {
			url.append(endPoint);
			url.append("?");
			url.append("platform=facebook&");
			url.append("publisherid=" + publisherId);
			url.append("&");
			url.append("slotid=" + slotId);
			url.append("&");
			url.append("adsid="
					+ Preferences.getString(mContext, "key_fb_native_adsid",
							"YOUR_FB_PLACEMENT_ID"));
			url.append("&aid=" + AdUtils.getAid(mContext));
			url.append("&gaid=" + GaidProvider.getGaid());
			url.append("&versioncode=3.1.0");

		}
		return url.toString();
	}

}
