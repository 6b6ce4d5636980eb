package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class SetKeyValueListener implements Response.Listener<String> {

	final SetKeyValueRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	SetKeyValueListener(SetKeyValueRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String response) {
		this.parseResponse(response);
	}

	public void parseResponse(String content) {
		try {
			// The parsed rtn is reported with "ok" whatever its value; only an empty body or a JsonSyntaxException
			// during parsing becomes -1. Network errors arrive from SetKeyValueErrorListener as -2.
			DevSetKeyValueResponse response = GsonProvider.getInstance().getGson()
					.fromJson(content, DevSetKeyValueResponse.class);
			if (response == null) {
				callback.onStatus(-1, "json error", requestId);
				return;
			}
			callback.onStatus(response.getRtn(), "ok", requestId);
		} catch (JsonSyntaxException e) {
			callback.onStatus(-1, "json error", requestId);
		}
	}

}
