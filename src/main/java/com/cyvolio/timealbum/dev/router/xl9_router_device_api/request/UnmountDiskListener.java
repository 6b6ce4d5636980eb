/*
 * Handles the unmount-disk reply by reading its XML through DeviceUmountDiskResponse.fromXml and
 * reporting the device's rtn with "ok" through onUnmountDiskResult. onResponse only forwards to
 * parseResponse, which can also be called directly with a reply body.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceUmountDiskResponse;

class UnmountDiskListener implements Response.Listener<String> {

	final UnmountDiskRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	UnmountDiskListener(UnmountDiskRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String response) {
		this.parseResponse(response);
	}

	public void parseResponse(String content) {
		XLLog.d("UnmountDiskRequest", "onResponse = " + content);
		try {
			// The reply is read with fromXml; a parse failure signalled as JsonSyntaxException reports -1, while
			// network failures come from UnmountDiskErrorListener as -2.
			DeviceUmountDiskResponse ds = DeviceUmountDiskResponse.fromXml(content);
			// A non-zero rtn from the device reaches the caller unchanged, still paired with "ok".
			callback.onUnmountDiskResult(ds.rtn, "ok", requestId);
		} catch (JsonSyntaxException e) {
			callback.onUnmountDiskResult(-1, "json error", requestId);
		}
	}

}
