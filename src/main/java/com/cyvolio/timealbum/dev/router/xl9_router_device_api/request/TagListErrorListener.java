/*
 * Reports a failed tag-list request as code -1 with Volley's message, the sequence, no tags and
 * the request's start offset.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class TagListErrorListener implements Response.ErrorListener {
	
	final TagListRequest request;
	final DeviceCallback callback;
	final int sequence;
	
	TagListErrorListener(TagListRequest req, DeviceCallback cb, int seq){
		request = req;
		callback = cb;
		sequence = seq;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onTagListResult(-1, error.getMessage(), sequence, null, request.start);
	}

}
