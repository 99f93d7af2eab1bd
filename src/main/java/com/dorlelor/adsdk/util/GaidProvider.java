package com.dorlelor.adsdk.util;

public final class GaidProvider {
	// The Google advertising id needs Google Play services, which this build doesn't have.
	public static String getGaid() {
		// Callers always get an empty string here, never null.
		return "";
	}
}
