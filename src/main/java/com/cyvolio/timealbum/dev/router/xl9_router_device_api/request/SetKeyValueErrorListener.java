/*
 * Maps any Volley failure of a set-value request to onStatus with code -2 and the fixed message
 * "json error". The error's own details are ignored; the requestId is passed along.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetKeyValueErrorListener implements Response.ErrorListener {

	final SetKeyValueRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	SetKeyValueErrorListener(SetKeyValueRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onStatus(-2, "json error", requestId);
	}

}
