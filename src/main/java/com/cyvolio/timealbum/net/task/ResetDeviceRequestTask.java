/*
 * Asks the server to reset a device, identified by deviceId, pid and userId in the GET URL. As an
 * ordinary queued task, each result becomes a DownloadInfoEvent. Its url field carries the
 * deviceId, and its error code carries the server's rtn or an HTTP status. The observable path
 * sends the same request itself and maps each reply to its rtn.
 */
package com.cyvolio.timealbum.net.task;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.DownloadInfoEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Results come out two ways: the callbacks post a DownloadInfoEvent, and getResetObservable returns an
 * Observable of the rtn code.
 */
public class ResetDeviceRequestTask extends BaseDeviceRequestTask {
	static final String TAG = ResetDeviceRequestTask.class.getSimpleName();
	private String deviceId;
	private String pid;
	/**
	 * Built on the first call to getResetObservable and reused afterwards. Observable.create runs
	 * ResetDeviceSubscriber for every subscriber, so each subscription sends a fresh request.
	 */
	Observable<Integer> observable = null;

	public ResetDeviceRequestTask(String deviceId, String pid, String userId) {
		this.deviceId = deviceId;
		this.pid = pid;
		this.userId = userId;
	}

	@Override
	public String getUrl() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(UrlConfig.resetUrl);
		// resetUrl is extended with "&", so it must already contain a query string; the ct
		// parameter follows the same rule.
		strBuilder.append("&deviceid=").append(deviceId);
		strBuilder.append("&pid=").append(pid);
		strBuilder.append("&userid=").append(userId);
		strBuilder.append(getCtParam(true));
		XLLog.d(TAG, "initUrl " + strBuilder.toString());
		return strBuilder.toString();
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public int getMethod() {
		return Request.Method.GET;
	}

	@Override
	public void onSuccess(String response) {
		XLLog.d(TAG, "handleMessage " + response);
		DownloadInfoEvent e = new DownloadInfoEvent();
		e.setUrl(deviceId);
		// ret stays -1 for an empty body or JSON without an integer rtn. msg is read only when rtn
		// is 0. For example, {"rtn":0,"msg":"ok"} posts code 0 with name "ok", while {"rtn":5}
		// posts code 5 with a null name. If rtn is 0 but msg is missing, ret stays 0 and msg stays
		// null.
		int ret = -1;
		String msg = null;
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject jobj = new JSONObject(response);
				ret = jobj.getInt("rtn");
				if (ret == 0) {// 检测是否正常
					msg = jobj.getString("msg");
				}
			}
		} catch (JSONException eJSON) {
			eJSON.printStackTrace();
		}

		e.setErrorCode(ret);
		e.setName(msg);
		EventBus.getDefault().post(e);
	}

	@Override
	public void onFailure(int action, VolleyError ex) {
		String err = "VolleyError = " + ex.toString();
		if (ex != null) {
			if (ex.getMessage() != null) {
				err += ", error message:" + ex.getMessage();
			}
			if (ex.getCause() != null) {
				err += ", error cause:" + ex.getCause().toString();
			}
		}

		// Falls back to -3 when there is no HTTP response, as with a timeout. Otherwise the code
		// is the HTTP status, so a 500 reply posts 500.
		int retCode = -3;// 自定义错误码
		if (ex != null) {
			NetworkResponse response = ex.networkResponse;
			if (response != null) {
				retCode = response.statusCode;
				err += ", error code = " + retCode;
			}
		}
		XLLog.d(TAG, "handleError " + err);
		// Unlike onSuccess, the failure event gets no name.
		DownloadInfoEvent e = new DownloadInfoEvent();
		e.setErrorCode(retCode);
		e.setUrl(deviceId);
		EventBus.getDefault().post(e);
	}

	public Observable<Integer> getResetObservable() {
		if (null != observable) {
			return observable;
		}
		observable = Observable.create(new ResetDeviceSubscriber(this)).map(new ResetDeviceResultMapper(this));
		return observable;
	}

	/**
	 * Thrown by ResetDeviceResultMapper for an empty response and caught there, so it never leaves
	 * the mapper.
	 */
	class ResetDeviceException extends Exception {

		public ResetDeviceException(String detailMessage) {
			super(detailMessage);
		}

	}
}
