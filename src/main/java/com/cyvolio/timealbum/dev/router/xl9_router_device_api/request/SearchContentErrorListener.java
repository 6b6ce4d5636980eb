/*
 * Reports a Volley failure of the content search as code -1 through onFileListResult. It passes
 * the error message, no file list, and the requestId given at construction.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SearchContentErrorListener implements Response.ErrorListener {

	final SearchContentRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	SearchContentErrorListener(SearchContentRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onFileListResult(-1, error.getMessage(), requestId, null);
	}

}
