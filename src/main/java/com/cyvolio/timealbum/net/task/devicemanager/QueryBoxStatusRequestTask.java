/*
 * Standalone Volley string request that queries a box's status by device id. It sends the same
 * kind of login cookie as DeviceManagerBaseRequest but rebuilds the headers on every call. It
 * times out after five seconds with no retries. Results go to listeners set by the setters, or
 * through the Observable made in the constructor, whose QueryBoxStatusSubscribe installs a
 * blocking RequestFuture as both listeners.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 查询迅盒状态
 *
 */
public class QueryBoxStatusRequestTask extends StringRequest {

	static final String TAG = QueryBoxStatusRequestTask.class.getSimpleName();

	private Response.Listener listener;
	private Response.ErrorListener errorListener;

	private String deviceId;
	private String token;
	private Observable<String> observable;

	public QueryBoxStatusRequestTask(String did, String token) {
		// The URL and listeners passed to Volley are null; getUrl and the two deliver overrides
		// supply them instead.
		super(Request.Method.GET, null, null, null);
		// The arguments are a 5000 ms timeout, 0 retries and a backoff multiplier of 1, so only
		// one attempt is made.
		setRetryPolicy(new DefaultRetryPolicy(1000 * 5, 0, 1));
		this.deviceId = did;
		this.token = token;
		initObservable();
	}
	
	@Override
	public String getUrl() {
		// For device "abc" this yields "<queryBoxStatusUrl>?deviceid=abc&ct=19".
		String url = UrlConfig.queryBoxStatusUrl + "?deviceid=" + deviceId;
		url += "&ct=19";
		XLLog.d(TAG, "getUrl = " + url);
		return url;
	}

	public void setResponseListener(Response.Listener listener){
		this.listener = listener;
	}

	public void setErrorListener(Response.ErrorListener listener) {
		errorListener = listener;
	}

	@Override
	protected void deliverResponse(String response) {
		// With no listener set, the result is silently dropped; deliverError behaves the same way.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on each call, so the cookie follows the login state at the moment
		// Volley asks.
		Map<String, String> headers = new HashMap<>();
		headers.put("Cookie", buildCookie());
		return headers;
	}

	private String buildCookie() {
		StringBuffer sb = new StringBuffer();
		sb.append("userid=").append(LoginHelper.getInstance().getUserInfo().getUserId()).append(";");
		sb.append(" sessionid=").append(LoginHelper.getInstance().getUserInfo().getSessionId()).append(";");
		sb.append(" bindtype=").append(LoginHelper.getInstance().getUserInfo().isLoggedOut() ?  "0" : "1").append(";");
		sb.append(" mbid=").append(XZBDeviceManager.getInstance().getLocalUserId()).append(";");
        sb.append(" v=").append(TimeAlbumApplication.getInstance().versionName).append(";");
        sb.append(" from=1;");
        sb.append(" clientoperationid=").append(LoginHelper.getInstance().getUserInfo().getBusinessType()).append(";");
		return sb.toString();
	}

	private void initObservable() {
		if (observable == null) {
			// Cold Observable: each subscription sends this request again.
			observable = Observable.create(new QueryBoxStatusSubscribe(this));
		}
	}

	public Observable<String> getObservable() {
		return observable;
	}

}
