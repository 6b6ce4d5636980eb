/*
 * Renames the box with a POST. The URL holds only the ct parameter, while deviceid and setname are
 * supplied through getPath. The outcome is posted as a TaskInfoEvent with the user and device ids.
 * The code is 0 for ret 0 and the ret otherwise; unparseable JSON gives 10002, an empty body
 * 10001, and a transport failure -1.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.TaskInfoEvent;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改盒子名字
 */
public class UpdateDeviceRequestTask extends BaseDeviceRequestTask {
	private static String TAG = UpdateDeviceRequestTask.class.getSimpleName();
	private String deviceId;
	private String setName;

	public UpdateDeviceRequestTask(String userId, String deviceId, String setName) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.setName = setName;
	}

	@Override
	public String getUrl() {
		String url = UrlConfig.updateDeviceUrl + getCtParam(false);
		XLLog.d(TAG, "url=" + url);
		return url;
	}

	@Override
	public String getPath() {
		// HashMap iteration order is unspecified, so toQueryString may receive the two pairs in
		// either order.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceid", deviceId);
		params.put("setname", setName);
		return FileSizeFormat.toQueryString(params);
	}

	@Override
	public void onSuccess(String response) {
		XLLog.d(TAG, "response = " + response);
		// Starts at 0 and is overwritten only on failure, so a {"ret":0} reply leaves it as is.
		final TaskInfoEvent taskInfoEvent = new TaskInfoEvent(0, userId, deviceId);

		if (response != null && !response.isEmpty()) {
			try {
				JSONObject object = new JSONObject(response);
				int ret = object.getInt("ret");
				if (ret != 0) {
					taskInfoEvent.setErrorCode(ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				//ret 解析异常
				taskInfoEvent.setErrorCode(10002);
			}
		} else {//response 为空
			taskInfoEvent.setErrorCode(10001);
		}

		EventBus.getDefault().post(taskInfoEvent);
	}

	@Override
	public void onFailure(int errorCode, VolleyError error) {
		XLLog.d(TAG, "请求失败 error = " + error.getMessage());

		// Any transport failure posts a fixed -1; errorCode and the VolleyError are not forwarded.
		TaskInfoEvent taskInfoEvent = new TaskInfoEvent(-1, userId, deviceId);
		EventBus.getDefault().post(taskInfoEvent);
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}

}
