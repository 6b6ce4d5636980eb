/*
 * Reports a Volley failure of the real-videos page request to the DeviceCallback as code -1. It
 * passes the error message, zero video and series totals, no file list, and the requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class RealVideosErrorListener implements Response.ErrorListener {

	final RealVideosRequest	request;
	final DeviceCallback	callback;
	final int				requestId;

	RealVideosErrorListener(RealVideosRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onDatePageResult(-1, error.getMessage(), requestId, 0, 0, null);
	}

}
