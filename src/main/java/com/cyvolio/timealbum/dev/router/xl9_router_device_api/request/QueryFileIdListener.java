/*
 * Parses a file-id reply with Gson into DevQueryFileIdResopnse and passes its rtn and id, plus the
 * request's sequence and path, to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryFileIdResopnse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 查询文件id回调
 */
class QueryFileIdListener implements Response.Listener<String> {

	final DeviceCallback callback;
	final DevQueryFileIdByPathRequest request;
	final int sequence;

	QueryFileIdListener(DevQueryFileIdByPathRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onResponse(String response) {
		handleResponse(response);
	}
	
	public void handleResponse(String s){
		XLLog.d(DevQueryFileIdByPathRequest.TAG, "onResponse = "+s);
		try {
			DevQueryFileIdResopnse devQueryFileIdResopnse = GsonProvider.getInstance().getGson().fromJson(s,DevQueryFileIdResopnse.class);
			// Gson returns null for an empty body, so null is turned into a JsonSyntaxException.
			// It then reaches the same -1 "json error" result, with id -1, that malformed JSON
			// gets.
			if (devQueryFileIdResopnse == null) throw new com.google.gson.JsonSyntaxException("empty response");
			callback.onStringLongStringResult(devQueryFileIdResopnse.getRtn(), "ok", sequence, devQueryFileIdResopnse.getId(), request.path);
		} catch (com.google.gson.JsonSyntaxException e) {
			callback.onStringLongStringResult(-1, "json error", sequence,-1,request.path);
		}
	}
	

}
