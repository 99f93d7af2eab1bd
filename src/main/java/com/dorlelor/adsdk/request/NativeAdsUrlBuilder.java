/*
 * Builds the native-ads request URL from a base holding the publisher and slot ids plus locale,
 * time, device, network and app parameters. Values pass through appendParam, which skips empty
 * ones and percent-encodes the rest.
 */
package com.dorlelor.adsdk.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.GaidProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TimeZone;

/**
 * It is used to build ads_url
 * dynamically.
 */

public final class NativeAdsUrlBuilder {
	private Context context;
	private String baseUrl = "https://api.adplatform.example/v3/api/nativeads?";

	private ConnectivityManager connectivityManager;

	private StringBuilder params;
	
	public NativeAdsUrlBuilder(Context context, int publisherId, int slotId) {
		this.context = context;
	
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		params = new StringBuilder();
		// The ids are folded into the base right after "?", so each later parameter starts with
		// "&", e.g. publisher 5 and slot 2 give "...nativeads?publisherid=5&slotid=2".
		baseUrl=new StringBuilder(baseUrl).append("publisherid=").append(publisherId).append("&slotid=").append(slotId).toString();
	}

	private static String encode(String source) {
		String target = "";
		try {
			target = URLEncoder.encode(source, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			target = "";
		}
		return target;
	}

	private void appendParam(String key, String value) {
		if (key.length() == 0 || value == null || value.length() == 0) {
			return;
		}

		params.append("&");
		params.append(key);
		params.append("=");
		params.append(Uri.encode(value));
	}

	public String buildUrl() {
		try {

			// params is never cleared, so calling buildUrl twice on the same builder repeats every
			// parameter.
			appendParam("lang", AdUtils.getLanguage(context));
			appendParam("timestamp", Long.toString(System.currentTimeMillis()));
			appendParam("platform", "android");
			appendParam("osv", Build.VERSION.SDK);
			// densityDpi is formatted as a float, so 480 is sent as "480.0".
			appendParam("dpi", Float.toString(context.getResources()
					.getDisplayMetrics().densityDpi));
			// The short standard-time name of the default zone, even while daylight time is in
			// effect.
			appendParam("tzone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

			appendParam("aid", AdUtils.getAid(context));

			appendParam("gaid", GaidProvider.getGaid());
			// The active network's type, or 8 when the permission is missing or no network is
			// active.
			int networkType;
			if (context
					.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (null != info) {
					networkType = info.getType();
				} else {
					networkType = 8;
				}
			} else {
				networkType = 8;
			}

			appendParam("nt", String.valueOf(networkType));
			appendParam("model", Build.MODEL);
			appendParam("brand", Build.BRAND);

			boolean hasGooglePlayInstalled = AdUtils.isAppInstalled(context,
					"com.android.vending");
			// Sends "1" when the Play Store package is installed and "0" otherwise.
			if (hasGooglePlayInstalled) {
				appendParam("gp", "1");
			} else {
				appendParam("gp", "0");
			}
			
			appendParam("root", String.valueOf(RequestUtils.isRooted()));
			appendParam("versioncode", "3.1.0");

			appendParam("app_versioncode", String.valueOf(AdUtils.getAppVersionCode(context)));
			
			appendParam("app_name", context.getPackageName());

		} catch (Exception e) {

		}

		// An exception above stops the appends early, and the URL is returned with the parameters
		// added so far.
		return new StringBuilder(baseUrl).append(params.toString()).toString();
	}

}
