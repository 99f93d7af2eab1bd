package com.dorlelor.adsdk.ad;

import java.util.TimerTask;

final class RedirectTimeoutTask extends TimerTask {
	private NativeAdItem ad;

	RedirectTimeoutTask(NativeAdItem ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		String tmpUrl = "market://details?id=" + ad.packageName;
		ad.openExternalUrl(ad.context, tmpUrl);
		if (ad.listener != null) {
			ad.listener.onAdClicked();
		}
		ad.timedOut = true;

	}

}
