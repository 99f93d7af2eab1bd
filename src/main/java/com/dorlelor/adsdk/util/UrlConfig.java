package com.dorlelor.adsdk.util;

/** The hosts and scheme an ad's click may lead to. */
public final class UrlConfig {
	public UrlConfig() {
	}

	public static String getPlayHost() {
		return "play.google.com";
	}

	public static String getWebHost() {
		return "www.adplatform.example";
	}

	public static String getDeepLinkScheme() {
		return "market";
	}
}
