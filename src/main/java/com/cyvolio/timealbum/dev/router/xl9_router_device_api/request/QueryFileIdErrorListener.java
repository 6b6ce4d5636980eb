/*
 * Reports a failed file-id lookup to the callback as code -1 with id -1, together with the
 * request's sequence and path.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class QueryFileIdErrorListener implements Response.ErrorListener {

	final DeviceCallback callback;
	final DevQueryFileIdByPathRequest request;
	final int sequence;

	QueryFileIdErrorListener(DevQueryFileIdByPathRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		XLLog.d(DevQueryFileIdByPathRequest.TAG, "onErrorResponse = "+error.getMessage());
		callback.onStringLongStringResult(-1, "ok", sequence,-1,request.path);
	}
}
