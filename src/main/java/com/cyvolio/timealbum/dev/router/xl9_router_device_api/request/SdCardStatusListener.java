package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLSdCardResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * Turns an SD card status reply into exactly one onSdCardResult call, tagged with the requestId it
 * was built with.
 */
class SdCardStatusListener implements Response.Listener<String> {

	final QuerySdCardStatus	request;
	final DeviceCallback	callback;
	final int				requestId;

	SdCardStatusListener(QuerySdCardStatus request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String content) {
		XLLog.d(QuerySdCardStatus.TAG, "content=" + content);
		try {
			// The device rtn is passed on as-is with "ok", whatever its value; only a JsonSyntaxException during
			// parsing or an empty or null reply becomes -1 with "json error" and no card.
			XLSdCardResponse sdcard = GsonProvider.getInstance().getGson().fromJson(content, XLSdCardResponse.class);
			if (sdcard == null) {
				callback.onSdCardResult(-1, "json error", requestId, null);
				return;
			}
			callback.onSdCardResult(sdcard.rtn, "ok", requestId, sdcard);
		} catch (JsonSyntaxException e) {
			callback.onSdCardResult(-1, "json error", requestId, null);
		}
	}

}
