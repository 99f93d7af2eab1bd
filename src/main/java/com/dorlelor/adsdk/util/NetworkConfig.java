package com.dorlelor.adsdk.util;

public final class NetworkConfig {
	/** The preference key under which the redirect timeout (ms) is kept. */
	public static String getRedirectTimeout() {
		// This returns the key, not the timeout; read the value with Preferences.getLong.
		return "key_redirect_timeout";
	}
}
