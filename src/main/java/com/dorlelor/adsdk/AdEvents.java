/*
 * Declares a one-method callback that is told when an ad is clicked.
 */
package com.dorlelor.adsdk;

public final class AdEvents {
	public interface Listener {
		void onAdClicked();
	}
}
