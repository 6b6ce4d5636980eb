/*
 * Reads the registration reply as a JSONObject and reports rtn plus an XLMobileDevice built from
 * the "devicelist" object. A malformed body is reported as -2 with the exception message.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLMobileDevice;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterDeviceListener implements Response.Listener<String> {

	final RegisterDeviceRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	RegisterDeviceListener(RegisterDeviceRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String content) {
		try {
			JSONObject json = new JSONObject(content);

			// A missing rtn becomes -1. A missing "devicelist" object still reports that rtn with
			// "ok", but with a null device.
			int rtn = json.optInt("rtn", -1);

			JSONObject jsonObj = json.optJSONObject("devicelist");
			XLMobileDevice newDevice = null;
			if (jsonObj != null) {
				// Absent fields fall back to 0 for id and type, and to an empty string for the
				// text fields.
				int id = jsonObj.optInt("id");
				String mac = jsonObj.optString("mac");
				String name = jsonObj.optString("name");
				String brand = jsonObj.optString("brand");
				String model = jsonObj.optString("model");
				int type = jsonObj.optInt("type", 0);
				newDevice = new XLMobileDevice(id, mac, name, brand, model, type);
			}

			callback.onMobileDeviceResult(rtn, "ok", requestId, newDevice);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onMobileDeviceResult(-2, e.getMessage(), requestId, null);
		}
	}

}
