/*
 * Reports a Volley failure of the device registration as code -1 through onMobileDeviceResult. It
 * passes the error message, no XLMobileDevice, and the requestId given at construction.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class RegisterDeviceErrorListener implements Response.ErrorListener {

	final RegisterDeviceRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	RegisterDeviceErrorListener(RegisterDeviceRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onMobileDeviceResult(-1, error.getMessage(), requestId, null);
	}

}
