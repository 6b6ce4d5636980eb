/*
 * Reads the device update reply as a JSONObject and reports its rtn and id through onStatusCode.
 * Missing fields default to -1, and a malformed body is reported as -2 with the exception message
 * and id -1.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDeviceListener implements Response.Listener<String> {

	final UpdateDeviceRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	UpdateDeviceListener(UpdateDeviceRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			int rtn = json.optInt("rtn", -1);
			int id = json.optInt("id", -1);

			callback.onStatusCode(rtn, "ok", requestId, id);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onStatusCode(-2, e.getMessage(), requestId, -1);
		}
	}

}
