/*
 * Reports a failed directory query to the callback as code -1 with Volley's error message, the
 * request's sequence and no children, after logging the message under the QueryDirRequest class
 * name.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class QueryDirErrorListener implements Response.ErrorListener {

	final DeviceCallback callback;
	final QueryDirRequest request;
	final int sequence;

	QueryDirErrorListener(QueryDirRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		XLLog.d(QueryDirRequest.class.getSimpleName(), error.getMessage());
		callback.onDirChildrenResult(-1, error.getMessage(), sequence,null);
	}
}
