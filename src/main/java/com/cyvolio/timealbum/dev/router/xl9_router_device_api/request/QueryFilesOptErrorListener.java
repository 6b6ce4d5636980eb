/*
 * Reports a failed queryfilesopt request as rtn -1, query id -1 and a null map, after logging
 * Volley's message. When no callback was given, nothing is reported.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class QueryFilesOptErrorListener implements Response.ErrorListener {

	final DeviceCallback callback;
	final QueryFilesOptRequest request;
	final int sequence;

	QueryFilesOptErrorListener(QueryFilesOptRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		XLLog.d(QueryFilesOptRequest.class.getSimpleName(), error.getMessage());
		if(callback!=null)
		callback.onMapResult(-1, -1, null, sequence);
	}
}
