/*
 * Reports a Volley failure of the device update as code -1 through onStatusCode. It passes the
 * error message, the requestId, and -1 in place of a device id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class UpdateDeviceErrorListener implements Response.ErrorListener {

	final UpdateDeviceRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	UpdateDeviceErrorListener(UpdateDeviceRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onStatusCode(-1, error.getMessage(), requestId, -1);
	}

}
