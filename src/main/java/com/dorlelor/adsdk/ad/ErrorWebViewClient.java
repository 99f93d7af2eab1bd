/*
 * Follows an ad's click redirects inside a WebView and falls back to the store page when a page
 * fails to load. Each URL the view is about to load goes to the ad's handleUrl first. On a load
 * error, the ad's package is opened in the store unless the redirect timer has already fired, and
 * the shared AdUtils timer is then cancelled.
 */
package com.dorlelor.adsdk.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.util.AdUtils;

final class ErrorWebViewClient extends WebViewClient {
	private NativeAdItem ad;

	ErrorWebViewClient(NativeAdItem ad) {
		this.ad = ad;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (ad.timedOut == false) {
			ad.openExternalUrl(ad.context, "market://details?id="
					+ ad.packageName);
			if (ad.listener != null) {
				ad.listener.onAdClicked();
			}
		}
		if (AdUtils.timerTask != null) {
			AdUtils.timerTask.cancel();
			AdUtils.timerTask = null;
		}
		if (AdUtils.timer != null) {
			AdUtils.timer.cancel();
			AdUtils.timer = null;
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (!ad.handleUrl(url)) {
			view.loadUrl(url);
		}
		return true;
	}

}
