/*
 * Sends a dlna "cleansd" command with no parameters and reports the JSON "rtn" code through
 * fireListener. fireEvent hands the code, message and request id to the listener's onCleanSdCard.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterCleanSdCard extends XLRouterDevRequest {
	public XLRouterCleanSdCard(XLRouterDevice dev) {
		super(dev);
		setReqType(101);
	}

	@Override
	public void execute() {
		StringBuilder cmd = new StringBuilder();
		cmd.append("fname=").append("dlna&");
		cmd.append("opt=").append("cleansd");

		String cmdString = cmd.toString();

		getReqDev().getReqHandler().get(this, cmdString, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] headers) {
				fireListener(-1, error.getMessage(), getReqid(), null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				XLLog.d("cleansd", "content=" + content);

				try {
					JSONObject jobj = new JSONObject(content);
					int result = jobj.optInt("rtn");

					// On success the whole response text is passed as the message, and a missing
					// "rtn" becomes 0.
					fireListener(result, content, getReqid());

				} catch (JSONException e) {
					e.printStackTrace();

					// -2 marks a body that is not valid JSON; -1 is used only for transport
					// failure.
					fireListener(-2, "json error", getReqid());
				}
			}
		});

	}

	@Override
	public void fireEvent(XLDeviceListener listener, Object... args) {
		// A null listener is skipped; args are cast by position as code, message, request id.
		if (listener != null)
			listener.onCleanSdCard((Integer) args[0], (String) args[1], (Integer) args[2]);
	}
}
