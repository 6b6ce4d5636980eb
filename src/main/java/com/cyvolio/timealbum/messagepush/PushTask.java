/*
 * Sends a push command to the push URL as a POST request and reports the result on the default
 * EventBus as a PushEvent. The constructor builds the JSON body once from the alias, the fixed
 * alias type, the alert and the custom message. sendPush creates the task and hands it to
 * RequestManager.
 */
package com.cyvolio.timealbum.messagepush;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushTask extends ApiRequest {

	private static final String TAG = PushTask.class.getSimpleName();

	private static final String ALIAS_TYPE = "XUNLEI";

	private String requestBody;

	public PushTask(String strAlias, String strAlert, JSONObject msg) {
		JSONObject object = new JSONObject();
		try {
			object.put("alias", strAlias);
			object.put("aliasType", ALIAS_TYPE);
			object.put("alert", strAlert);
			object.put("custom", msg);
		} catch (JSONException e) {
			// A JSONException here turns into a RuntimeException thrown by the constructor.
			throw new RuntimeException(e);
		}
		requestBody = object.toString();
	}

	@Override
	public String getUrl() {
		XLLog.info(TAG, "initUrl() : " + UrlConfig.pushUrl);
		return UrlConfig.pushUrl;
	}

	@Override
	public String getPath() {
		// Returns the JSON body built in the constructor, not a URL path.
		String body = requestBody;
		XLLog.debug(TAG, "requestbody = " + body);
		return body;
	}

	@Override
	public String getCookieHeader() {
		XLLog.warn(TAG, "initContentType() : application/json");
		// Returns the JSON content type string under this override name.
		return "application/json";
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

	@Override
	public void onSuccess(String response) {
		PushResponse pushResponse;
		try {
			XLLog.info(TAG, "handleMessage response : " + response);
			com.google.gson.Gson gson = new com.google.gson.Gson();
			// Any parse error, or an error thrown while posting, falls into the catch block. It
			// posts code -1 with a null response instead of code 0.
			pushResponse = gson.fromJson(response, PushResponse.class);
			PushEvent pushEvent = new PushEvent(0, pushResponse);
			EventBus.getDefault().post(pushEvent);
		} catch (Exception e) {
			XLLog.debug(TAG, e.getLocalizedMessage());
			EventBus.getDefault().post(new PushEvent(-1, null));
		}
	}

	@Override
	public void onFailure(int code, VolleyError ve) {
		PushResponse pushResponse;
		try {
			// Only code -1 tries to read a PushResponse from the error's message text. Every other
			// code is posted with a null response.
			if (code == -1) {
				String strMessage = ve.getMessage();
				XLLog.debug(TAG, "handleError response: " + strMessage);
				com.google.gson.Gson gson = new com.google.gson.Gson();
				pushResponse = gson.fromJson(strMessage, PushResponse.class);
				PushEvent pushEvent = new PushEvent(code,pushResponse);
				EventBus.getDefault().post(pushEvent);
			}else {
				XLLog.debug(TAG,"handleError code: " + code);
				EventBus.getDefault().post(new PushEvent(code, null));
			}
		}catch (Exception e) {
			XLLog.debug(TAG, e.getLocalizedMessage());
			// Failures inside this method are posted as code -2, which keeps them apart from the
			// codes above.
			EventBus.getDefault().post(new PushEvent(-2, null));
		}
	}

	/**
	 * 发送命令
	 */
	public static void sendPush(String strAlias, String strAlert, JSONObject msg) {
		PushTask task = new PushTask(strAlias, strAlert, msg);
		RequestManager.getInstance().sendRequest(task);
	}
}
