/*
 * Receives click-tracking responses and ignores them; only sending the request matters.
 */
package com.dorlelor.adsdk.ad;

import com.android.volley.Response;

final class ClickSuccessListener implements Response.Listener<Object> {
	@Override
	public void onResponse(Object response) {
	}
}
