package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * Description : 错误回调监听
 *
 */
class UpdateTagErrorListener implements Response.ErrorListener {

    final UpdateTagRequest parent;
    final DeviceCallback listener;
	final int requestId;

	UpdateTagErrorListener(UpdateTagRequest parent, DeviceCallback listener, int requestId) {
		this.parent = parent;
		this.listener = listener;
		this.requestId = requestId;
	}


	/**
	 * Volley errors report -2; the message may be null, and the requested tag id is passed back to
	 * the callback.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		this.listener.onUpdateTagResult(-2, error.getMessage(), this.requestId, parent.tagId);
	}

}
