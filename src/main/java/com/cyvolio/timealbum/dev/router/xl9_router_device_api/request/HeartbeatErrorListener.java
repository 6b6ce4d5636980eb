/*
 * Turns a failed heartbeat request into a callback result. It gathers the error text, message,
 * cause and HTTP status code into one string, logs it, and reports code -2 with that string, the
 * request's sequence number and a status of 0.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class HeartbeatErrorListener implements Response.ErrorListener {

	final DeviceCallback callback;
	final HeartbeatRequest request;
	final int sequence;

	HeartbeatErrorListener(HeartbeatRequest req, DeviceCallback cb, int seq){
		callback =cb;
		request = req;
		sequence = seq;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		String info = "Error = "+error.toString()+"\n";
		if(error!=null){
			if(error.getMessage()!=null){
				info+=" error message:"+error.getMessage();
			}
			if(error.getCause()!=null){
				info+=" error cause:"+error.getCause().toString();
			}
			// networkResponse is only present when the server actually answered, so for example a
			// 404 reply adds " error code = 404" to the text.
			if(error.networkResponse!=null){
				info+=" error code = "+error.networkResponse.statusCode;
			}
		}
		XLLog.d("DevPingRequest", "onErrorResponse "+info);
		// -2 marks a failed request here, while HeartbeatListener uses -1 for a reply it cannot
		// parse.
		callback.onLongResult(-2, info, sequence, 0);
	}
	

}
