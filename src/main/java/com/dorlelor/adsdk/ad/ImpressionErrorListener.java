/*
 * Receives failures of impression-tracking requests and discards them without any action.
 */
package com.dorlelor.adsdk.ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImpressionErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
