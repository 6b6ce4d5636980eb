/*
 * Fetches device settings with a GET to the configured settings URL and reports the result through
 * a Callback. On success it passes code 0 with the parsed response and the raw JSON. If the
 * request fails or the JSON cannot be parsed, it passes -1 with nulls. start() builds a task and
 * sends it on RequestManager's plain path. A null callback is allowed and simply drops the result.
 */
package com.cyvolio.timealbum.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.DeviceSettingsResponse;
import com.cyvolio.timealbum.net.task.BaseDeviceRequestTask;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.GsonProvider;

public class DeviceSettingsTask extends BaseDeviceRequestTask {

	public interface Callback {
	    public void onResult (int errorCode,DeviceSettingsResponse response,String jsonResponse);
	}

	private static final String TAG = DeviceSettingsTask.class.getSimpleName();
	private Callback callback;

	public DeviceSettingsTask(Callback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public String getPath() {
		// A GET carries no text body.
		return null;
	}

    @Override
    public String getUrl() {
	StringBuilder builder = new StringBuilder();
	builder.append(UrlConfig.settingConfigUrl);
	
	XLLog.d(TAG, "url:" + builder.toString());
	return builder.toString();
    }

	@Override
	public void onSuccess(String jsonResponse) {
		XLLog.d(TAG, "response:" + jsonResponse);
		try {
			// Gson returns null for empty text, so code 0 can arrive with a null response.
			DeviceSettingsResponse response = GsonProvider.getInstance().getGson()
					.fromJson(jsonResponse, DeviceSettingsResponse.class);
			if (null != callback)
				callback.onResult(0, response, jsonResponse);
		} catch (Exception e) {
			e.printStackTrace();
			if (null != callback)
				callback.onResult(-1, null, null);
		}
	}

	@Override
	public void onFailure(int errorCode, VolleyError error) {
		XLLog.d(TAG, "errorCode:" + errorCode + ";errorMsg" + error.getMessage());
		if (null != callback)
			callback.onResult(-1, null, null);
	}

	@Override
    public int getMethod() {
	return Request.Method.GET;
    }


	/**
	 * A new task is built on each call, so each one gets its own request id.
	 */
	public static void start(Callback callback) {
		DeviceSettingsTask deviceFetchConfigTask = new DeviceSettingsTask(callback);
		RequestManager.getInstance().sendRequest(deviceFetchConfigTask);
	}

}
