/*
 * Loads one Facebook native ad for each of the two placement ids and reports once both have
 * answered: onAdsLoaded with the loaded ads in placement order, or onAdsFailed when none loaded.
 * Each placement's listener marks its own slot in the answered and loaded arrays, then calls
 * deliverIfAllAnswered. Delivery therefore happens on whichever answer completes the set, provided
 * a listener is set at that moment. Clicks on any ad are passed to the listener.
 */
package com.dorlelor.adsdk;

import android.content.Context;
import android.view.View;

import com.dorlelor.adsdk.ad.NativeAdItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Loads one Facebook native ad per placement id and hands the loaded ones over
 * once every placement has answered.
 */
public final class NativeAdListLoader {
	/**
	 * Slot i of each array belongs to the same placement: placementId1 at 0 and placementId2 at 1.
	 */
	private final NativeAd[] nativeAds;
	private final boolean[] answered;
	private final boolean[] loaded;
	private Listener listener;
	private NativeAdItem shownItem;

	public NativeAdListLoader(Context context, String placementId1, String placementId2) {
		String[] placementIds = { placementId1, placementId2 };
		nativeAds = new NativeAd[placementIds.length];
		answered = new boolean[placementIds.length];
		loaded = new boolean[placementIds.length];
		for (int i = 0; i < placementIds.length; i++) {
			nativeAds[i] = new NativeAd(context, placementIds[i]);
			nativeAds[i].setAdListener(new PlacementListener(i));
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Loads every placement. */
	public void loadAds() {
		for (int i = 0; i < nativeAds.length; i++) {
			// Flags are reset before each load so a new round waits for fresh answers instead of
			// counting the last round's.
			answered[i] = false;
			loaded[i] = false;
			nativeAds[i].loadAd();
		}
	}

	/** Releases the ads; nothing is delivered afterwards. */
	public void destroy() {
		// Cleared before the ads are destroyed, so a late callback delivers nothing and forwards
		// no click.
		listener = null;
		for (NativeAd nativeAd : nativeAds) {
			nativeAd.destroy();
		}
	}

	/** Registers the ad now on show, in place of the one shown before. */
	public void registerShownAd(NativeAdItem item, View container) {
		// The first call finds no previous ad; later calls unregister the previous ad's view
		// before binding the new one.
		if (shownItem != null) {
			shownItem.getNativeAd().unregisterView();
		}
		item.getNativeAd().registerViewForInteraction(container);
		shownItem = item;
	}

	/** After a click: registers the clicked ad again, so it stays clickable. */
	public void registerClickedAd(NativeAdItem item, View container) {
		item.getNativeAd().unregisterView();
		item.getNativeAd().registerViewForInteraction(container);
		shownItem = item;
	}

	private void deliverIfAllAnswered() {
		if (listener == null) {
			return;
		}
		ArrayList<NativeAdItem> items = new ArrayList<NativeAdItem>();
		for (int i = 0; i < nativeAds.length; i++) {
			if (!answered[i]) {
				// An unanswered placement ends the check early; nothing is delivered until the
				// last one answers.
				return;
			}
			if (loaded[i]) {
				items.add(new NativeAdItem(nativeAds[i]));
			}
		}
		if (items.isEmpty()) {
			listener.onAdsFailed();
		} else {
			listener.onAdsLoaded(items);
		}
	}

	private final class PlacementListener implements AdListener {
		private final int index;

		PlacementListener(int index) {
			this.index = index;
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			answered[index] = true;
			deliverIfAllAnswered();
		}

		@Override
		public void onAdLoaded(Ad ad) {
			answered[index] = true;
			loaded[index] = true;
			deliverIfAllAnswered();
		}

		@Override
		public void onAdClicked(Ad ad) {
			if (listener != null) {
				listener.onAdClicked();
			}
		}

		@Override
		public void onLoggingImpression(Ad ad) {
		}
	}

	public interface Listener {
		void onAdsFailed();

		void onAdsLoaded(ArrayList<NativeAdItem> items);

		void onAdClicked();
	}
}
