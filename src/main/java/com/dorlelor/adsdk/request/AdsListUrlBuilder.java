/*
 * Builds the GET URL for the app-list request by appending device, network and app details as
 * query parameters to a fixed base URL. Each value goes through appendParam, which drops empty
 * values and percent-encodes the rest. The telephony and connectivity services are looked up once
 * in the constructor and read during buildUrl.
 */
package com.dorlelor.adsdk.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.GaidProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class AdsListUrlBuilder {
	private Context context;
	private int sessionId;
	private int appId;
	/**
	 * Already carries page and size, so every added parameter starts with "&".
	 */
	private String baseUrl = "https://api.adplatform.example/v1/apps?page=1&size=40";

	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;

	private StringBuilder params;
	private int adType;

	public AdsListUrlBuilder(Context context, int appId, int sessionId) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		params = new StringBuilder();
		this.sessionId = sessionId;
		this.appId = appId;
		adType = 1;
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

	/**
	 * A null or empty value is left out entirely, so a missing value never appears as "key=".
	 */
	private void appendParam(String key, String value) {
		if (key.length() == 0 || value == null || value.length() == 0) {
			return;
		}

		params.append("&");
		params.append(key);
		params.append("=");
		params.append(Uri.encode(value));
	}

	/**
	 * params is never cleared, so a second call on the same builder appends every parameter again;
	 * use one builder per URL.
	 */
	public String buildUrl() {
		try {
			appendParam("sid", String.valueOf(sessionId));
			appendParam("aid", String.valueOf(appId));

			appendParam("campaign", AdUtils.getCampaign(context));
			appendParam("version_code", "141");
			appendParam("ads_id", GaidProvider.getGaid());
			appendParam("api_level", String.valueOf(Build.VERSION.SDK_INT));
			appendParam("os", "1");

			// Sends the same SDK_INT value as api_level.
			appendParam("osv", String.valueOf(Build.VERSION.SDK_INT));
			appendParam("dmf", Build.MANUFACTURER);
			appendParam("dml", Build.MODEL);
			appendParam("dpd", Build.PRODUCT);

			int orientation = context.getResources().getConfiguration().orientation;
			appendParam("so", String.valueOf(orientation));

			appendParam("ds", String.valueOf(context.getResources()
					.getDisplayMetrics().density));

			// Starts from the network operator; a CDMA phone with a ready SIM uses the SIM
			// operator instead.
			String op = telephonyManager.getNetworkOperator();
			// try to get mcc + mnc from sim if it is available

			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
					&& telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				op = telephonyManager.getSimOperator();
			}
			// The first three characters become mcc and the rest mnc, e.g. "310260" gives mcc
			// "310" and mnc "260". A two-character value gives an empty mnc, which appendParam
			// drops.
			if (!TextUtils.isEmpty(op)) {
				int MCC_LENGTH = 3;
				int len = Math.min(MCC_LENGTH, op.length());
				appendParam("mcc", op == null ? "" : op.substring(0,
						len));
				appendParam("mnc",
						op == null ? "" : op.substring(len));
			}

			appendParam("udid", AdUtils.getUdid(context));
			// Sends the same campaign value as "campaign".
			appendParam("icc", AdUtils.getCampaign(context));

			appendParam("cn",
					telephonyManager.getNetworkOperatorName());

			// The ConnectivityManager type of the active network, or 8 when the permission is
			// missing or no network is active.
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
			// A fixed count sent separately from the size=40 in the base URL.
			appendParam("adnum", "20");
			appendParam("adType", String.valueOf(adType));
			appendParam("app_name", context.getPackageName());

		} catch (Exception e) {

		}

		// An exception above stops the appends early, and the URL is still returned with whatever
		// was added before it.
		return new StringBuilder(baseUrl).append(params.toString()).toString();
	}

}
