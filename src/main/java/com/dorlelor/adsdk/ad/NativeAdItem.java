/*
 * Holds one native ad, built from a server JSON object or from a Facebook NativeAd, and turns a
 * click into a store, web or deep-link launch. load() acts only after markReady(). It then either
 * opens the click URL directly or follows its redirects in a WebView whose client passes each URL
 * back to handleUrl. While redirects are followed, a static timer in AdUtils runs
 * RedirectTimeoutTask if no store, web or deep-link URL is reached in time. handleUrl is
 * synchronized and the task locks the same ad, so the timeout and a recognised URL never run at
 * the same time. Clicks and impressions are reported by tracking requests whose responses are
 * ignored.
 */
package com.dorlelor.adsdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.dorlelor.adsdk.AdEvents;
import com.dorlelor.adsdk.util.AdUtils;
import com.dorlelor.adsdk.util.ImageLoader;
import com.dorlelor.adsdk.util.NetworkConfig;
import com.dorlelor.adsdk.util.Preferences;
import com.dorlelor.adsdk.util.TrackingRequest;
import com.dorlelor.adsdk.util.UrlConfig;

import java.util.Timer;

import org.json.JSONObject;

/**
 * A single native ad, either parsed from server JSON or wrapping a Facebook NativeAd.
 */
public final class NativeAdItem {
	/** Values of the "jump" and "redirect" fields; both default to 1. */
	private int jumpMode;
	private int redirectMode;

	private String title;
	String packageName;
	private String body;
	private String iconUrl;
	private String coverImageUrl;
	private String callToAction;
	private String clickUrl;
	private String clickTrackUrl;
	private String impressionTrackUrl;

	private WebView webView;
	private boolean ready;
	/**
	 * Set by the JSON constructor and replaced by load(); it stays null for an ad built from a
	 * NativeAd.
	 */
	Context context;
	AdEvents.Listener listener;

	private UrlConfig urlConfig;

	/**
	 * Reset to false by load() and set to true by RedirectTimeoutTask; once true, handleUrl still
	 * recognises URLs but launches nothing.
	 */
	boolean timedOut;
	private NativeAd nativeAd;

	public boolean fromNativeAd;
	
	public NativeAdItem() {
		
	}

	/**
	 * Copies only the text fields; the URLs and packageName stay null, and images are later drawn
	 * from the wrapped NativeAd.
	 */
	public NativeAdItem(NativeAd nativeAd) {
		title = nativeAd.getAdTitle();
		body = nativeAd.getAdBody();
		callToAction = nativeAd.getAdCallToAction();
		this.nativeAd = nativeAd;
		fromNativeAd = true;
	}

	/**
	 * optString gives "" for a missing key, so absent text fields are empty rather than null; jump
	 * and redirect default to 1 when absent.
	 */
	public NativeAdItem(JSONObject json, Context context) {
		this.context = context;
		title = json.optString("title");
		body = json.optString("description");
		clickUrl = json.optString("click_url");
		iconUrl = json.optString("icon_url");
		packageName = json.optString("packagename");
		clickTrackUrl = json.optString("click_track_url");
		impressionTrackUrl = json.optString("impression_track_url");
		coverImageUrl = json.optString("coverimage_url");
		callToAction = json.optString("calltoaction");
		jumpMode = json.optInt("jump", 1);
		redirectMode = json.optInt("redirect", 1);
	}

	/**
	 * 
	 * Checks whether the URL points to the store host, the web host or the
	 * deep link scheme; if so and the redirect has not timed out, opens it,
	 * notifies the listener and cancels the redirect timer.
	 * 
	 * @param url
	 * @return true if the URL was recognised.
	 */
	synchronized boolean handleUrl(String url) {
		boolean result = false;
		if (null != url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			// equals is called on the configured host, so a URL with no host (getHost returns
			// null) cannot match here.
			if (UrlConfig.getPlayHost().equals(host)) {
				if (timedOut == false) {
					String newUrl = url.replace(
							"https://play.google.com/store/apps/details?id=",
							"market://details?id=");
					// With redirect 0, load() has already opened the store page, so only the
					// listener and timer steps run here.
					if (redirectMode == 1) {
						openExternalUrl(context, newUrl);

					}
					if (listener != null) {
						listener.onAdClicked();
					}
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				// True even after a timeout, so the calling WebView client stops instead of
				// loading a store or deep-link URL itself.
				result = true;
			} else if (UrlConfig.getWebHost().equals(host)) {
				if (timedOut == false) {
					if (redirectMode == 1) {
						openExternalUrl(context, url);
					}
					if (listener != null) {
						listener.onAdClicked();
					}
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				result = true;
			} else if (UrlConfig.getDeepLinkScheme().equals(scheme)) {
				if (timedOut == false) {
					if (redirectMode == 1) {
						openExternalUrl(context, url);
					}
					if (listener != null) {
						listener.onAdClicked();
					}
					if (AdUtils.timerTask != null) {
						AdUtils.timerTask.cancel();
						AdUtils.timerTask = null;
					}
					if (AdUtils.timer != null) {
						AdUtils.timer.cancel();
						AdUtils.timer = null;
					}
				}
				result = true;
			}
		}
		return result;

	}

	/**
	 * Market URLs go straight to the Play Store activity when its package is installed; everything
	 * else uses a plain ACTION_VIEW intent. FLAG_ACTIVITY_NEW_TASK lets the launch work from a
	 * context that is not an Activity.
	 */
	static void openExternalUrl(Context ctx, String url) {
		boolean hasGooglePlayInstalled = AdUtils.isAppInstalled(ctx,
				"com.android.vending");
		if (hasGooglePlayInstalled && url.startsWith("market:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Any exception from this launch is swallowed, so the click gives no visible
				// result if the activity cannot start.
				ctx.startActivity(intent);
			} catch (Exception e) {
			}

		} else {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Only ActivityNotFoundException is caught on this path; other exceptions reach
				// the caller.
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	/**
	 * 
	 * Load is allowed one time after it is ready.
	 */
	public final void markReady() {
		ready = true;
	}

	public final String getCallToAction() {
		// A null or empty value is replaced with "GO" and stored, so later calls return the same
		// text.
		if (TextUtils.isEmpty(callToAction)) {
			callToAction = "GO";
		}
		return callToAction;
	}

	/**
	 * Handles a click on the ad; runs only once after markReady().
	 */
	public final void load(Context context, AdEvents.Listener listener,
			WebView webView) {
		// ready is cleared at the end, so each markReady() allows exactly one handled click.
		if (ready == false) {
			return;
		}
		this.context = context;
		this.listener = listener;
		this.webView = webView;

		if (null == urlConfig) {
			urlConfig = new UrlConfig();
		}

		// jump 1 follows the click URL's redirects; any other value opens the click URL directly
		// and reports the click at once.
		if (jumpMode == 1) {
			if (redirectMode == 1) {
				timedOut = false;
				if (null != this.webView) {
					this.webView.stopLoading();
				}

				// The timer and task are static and shared by every ad, so a pending timeout from
				// an earlier click is cancelled before a new one can start.
				if (AdUtils.timerTask != null) {
					AdUtils.timerTask.cancel();
					AdUtils.timerTask = null;
				}
				if (AdUtils.timer != null) {
					AdUtils.timer.cancel();
					AdUtils.timer = null;
				}
				// A click URL that is already a store, web or deep-link URL is handled at once,
				// without the WebView or the timer.
				if (!handleUrl(clickUrl)) {
					if (AdUtils.timer == null) {
						AdUtils.timer = new Timer();
					}

					if (AdUtils.timerTask == null) {
						AdUtils.timerTask = new RedirectTimeoutTask(this);
					}
					// The delay is read from Preferences under a key from NetworkConfig,
					// defaulting to 6000 ms. If it passes before a recognised URL is reached, the
					// task opens the store page and sets timedOut.
					AdUtils.timer.schedule(AdUtils.timerTask, Preferences
							.getLong(this.context,
									NetworkConfig.getRedirectTimeout(), 6000L));

					if (null != this.webView) {
						// The tag marks that this ad's client is installed, so the client is set
						// only once per WebView. The caller must set the tag to a Boolean first,
						// because unboxing a null tag throws.
						if (!(Boolean) this.webView.getTag()) {
							this.webView.setTag(true);
							ErrorWebViewClient client = new ErrorWebViewClient(
									this);
							this.webView.setWebViewClient(client);
						}
						this.webView.loadUrl(clickUrl);
					}
				}
			}

			else {
				// With redirect 0, the store page is opened first and the click URL is still
				// loaded. handleUrl then only reports the click, because it launches nothing when
				// redirect is not 1. No timeout is scheduled on this path.
				String marketUrl = "market://details?id=" + packageName;
				openExternalUrl(this.context, marketUrl);

				timedOut = false;
				if (null != this.webView) {
					this.webView.stopLoading();
				}
				if (!handleUrl(clickUrl)) {
					if (null != this.webView) {
						if (!(Boolean) this.webView.getTag()) {
							this.webView.setTag(true);
							UrlOverrideWebViewClient client = new UrlOverrideWebViewClient(
									this);
							this.webView.setWebViewClient(client);
						}
						this.webView.loadUrl(clickUrl);
					}
				}
			}
		}

		else {
			// Direct mode: the click URL is opened in whatever app handles it, and a missing
			// handler is ignored.
			Context ctx = this.context;
			try {
				Uri uri = Uri.parse(clickUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			if (null != this.listener) {
				this.listener.onAdClicked();
			}

		}

		// Runs for every mode; the request goes on the shared Volley queue from ImageLoader under
		// the tag "data".
		if (!TextUtils.isEmpty(clickTrackUrl)) {
			TrackingRequest rq = new TrackingRequest(clickTrackUrl,
					new ClickSuccessListener(), new ClickErrorListener());
			rq.setTag("data");
			ImageLoader.getQueue(context).add(rq);
		}
		ready = false;
	}

	/**
	 * Facebook ads use NativeAd's own downloader; JSON ads load iconUrl through ImageLoader.
	 */
	public final void loadIcon(ImageView view) {
		if (nativeAd != null) {
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), view);
			return;
		}
		ImageLoader.load(context, view, iconUrl);
	}

	/**
	 * Only Facebook ads carry an AdChoices icon; for JSON ads the view is left untouched.
	 */
	public final void loadAdChoicesIcon(ImageView view) {
		if (nativeAd != null) {
			NativeAd.downloadAndDisplayImage(nativeAd.getAdChoicesIcon(), view);
		}
	}

	public final void loadCoverImage(ImageView view) {
		if (nativeAd != null) {
			NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), view);
			return;
		}
		ImageLoader.load(context, view, coverImageUrl);
	}

	public final String getTitle() {
		return title;
	}

	public final String getBody() {
		return body;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final NativeAd getNativeAd() {
		return nativeAd;
	}

	/**
	 * Ads built from a NativeAd have no impressionTrackUrl, so nothing is sent for them.
	 */
	public final void trackImpression() {

		if (!TextUtils.isEmpty(impressionTrackUrl)) {
			TrackingRequest rq = new TrackingRequest(impressionTrackUrl,
					new ImpressionSuccessListener(),
					new ImpressionErrorListener());
			rq.setTag("data");
			ImageLoader.getQueue(context).add(rq);
		}
	}
}
