package com.dorlelor.adsdk.ad;

import com.dorlelor.adsdk.util.AdUtils;

import java.util.TimerTask;

/**
 * Fires when no recognised redirect arrived in time: it opens the store page for packageName and
 * marks the item timedOut.
 */
final class RedirectTimeoutTask extends TimerTask {
	private NativeAdItem ad;

	RedirectTimeoutTask(NativeAdItem ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		// Same lock as handleUrl, so the two cannot both act on one click.
		synchronized (ad) {
			// A redirect handled first, or a newer click, has taken this task's place.
			if (AdUtils.timerTask != this) {
				return;
			}
			String tmpUrl = "market://details?id=" + ad.packageName;
			ad.openExternalUrl(ad.context, tmpUrl);
			if (ad.listener != null) {
				ad.listener.onAdClicked();
			}
			ad.timedOut = true;
		}
	}

}
