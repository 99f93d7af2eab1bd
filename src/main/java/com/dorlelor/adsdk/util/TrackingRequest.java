package com.dorlelor.adsdk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A GET to a tracking url; any 2xx reply is a success. */
public final class TrackingRequest extends Request<Object> {
	private final Response.Listener<Object> listener;

	public TrackingRequest(String url, Response.Listener<Object> listener,
			Response.ErrorListener errorListener) {
		// Only GET is sent, with no request body.
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		// Both ends are inclusive: 204 succeeds, while 199 and 302 fail.
		if (response.statusCode < 200 || response.statusCode > 299) {
			return Response.error(new VolleyError(response));
		}
		// No cache entry: every hit goes to the server.
		return Response.success((Object) response, null);
	}

	@Override
	protected void deliverResponse(Object response) {
		listener.onResponse(response);
	}
}
