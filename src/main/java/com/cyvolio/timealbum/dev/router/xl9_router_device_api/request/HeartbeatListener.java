/*
 * Parses a successful heartbeat reply into a DeviceStatus holding rtn and status, then passes rtn,
 * the numeric status and the caller's sequence to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;

import org.json.JSONObject;

class HeartbeatListener implements Response.Listener<String> {

	final DeviceCallback callback;
	final HeartbeatRequest request;
	final int sequence;

	HeartbeatListener(HeartbeatRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onResponse(String response) {
		handleResponse(response);
	}
	
	public void handleResponse(String s){
		XLLog.d("DevPingRequest", "onSuccess s = "+s);
		DeviceStatus status = new DeviceStatus();
		try {
			JSONObject dev = new JSONObject(s);
			// getInt and getString throw when a key is missing or has the wrong type, so a reply
			// lacking rtn or status ends in the catch and reports -1 "json error" with status 0.
			status.rtn = dev.getInt("rtn");
			status.status = dev.getString("status");
			callback.onLongResult(status.rtn, "ok", sequence, status.getNumberStatus());
		} catch (Exception e) {
			callback.onLongResult(-1, "json error", sequence, 0);
		}
	}
	

}
