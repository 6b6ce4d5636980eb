/*
 * Turns a Volley failure of the update-info check into one callback: it builds a text message from
 * the error and reports code -1 with no update info. The requestId is passed along so the caller
 * can match the reply to its request.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CheckDevUpdateErrorListener implements Response.ErrorListener {

	final CheckDevUpdateInfoRequest	request;
	final DeviceCallback			callback;
	final int						requestId;

	CheckDevUpdateErrorListener(CheckDevUpdateInfoRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		XLLog.d("CheckDevUpdateInfoRequest", "volleyError");
		// Each extra part is added only when it is present. For example, a reply with HTTP status
		// 404 ends the message with " error code = 404".
		String msg = "Error = " + error.toString() + "\n";
		if (error != null) {
			if (error.getMessage() != null) {
				msg += (" error message:" + error.getMessage());
			}
			if (error.getCause() != null) {
				msg += (" error cause:" + error.getCause().toString());
			}
			if (error.networkResponse != null) {
				msg += (" error code = " + error.networkResponse.statusCode);
			}
		}
		callback.onUpdateInfoResult(-1, msg, requestId, null);
	}

}
