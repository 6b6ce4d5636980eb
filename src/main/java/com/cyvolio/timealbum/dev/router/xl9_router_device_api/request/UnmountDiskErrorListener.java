/*
 * Logs a Volley failure of the unmount-disk request and reports it through onUnmountDiskResult as
 * code -2 with the error message. This lets callers tell it apart from the -1 that a parse failure
 * yields.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class UnmountDiskErrorListener implements Response.ErrorListener {

	final UnmountDiskRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	UnmountDiskErrorListener(UnmountDiskRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		XLLog.d("UnmountDiskRequest", "onErrorResponse = " + error.getMessage());
		callback.onUnmountDiskResult(-2, error.getMessage(), requestId);
	}

}
