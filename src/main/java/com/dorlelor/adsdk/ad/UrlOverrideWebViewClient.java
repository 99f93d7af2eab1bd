/*
 * Sends each redirect URL to the ad's handleUrl, and keeps loading in the WebView only those it
 * does not recognise.
 */
package com.dorlelor.adsdk.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOverrideWebViewClient extends WebViewClient {
	private NativeAdItem ad;

	UrlOverrideWebViewClient(NativeAdItem ad) {
		this.ad = ad;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (!ad.handleUrl(url)) {
			view.loadUrl(url);
		}
		return true;
	}

}
