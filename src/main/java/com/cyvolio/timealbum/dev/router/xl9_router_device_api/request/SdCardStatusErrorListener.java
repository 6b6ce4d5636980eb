/*
 * Reports a Volley failure of the SD card status query as code -1 through onSdCardResult. It
 * passes the error message, no card response, and the requestId given at construction.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SdCardStatusErrorListener implements Response.ErrorListener {

	final QuerySdCardStatus	request;
	final DeviceCallback	callback;
	final int				requestId;

	SdCardStatusErrorListener(QuerySdCardStatus request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onSdCardResult(-1, error.getMessage(), requestId, null);
	}

}
