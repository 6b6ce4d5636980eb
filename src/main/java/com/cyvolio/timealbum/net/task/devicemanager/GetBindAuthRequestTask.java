/*
 * GET request for a device's bind authorization. Its URL is UrlConfig.getBindAuthUrl plus the
 * device id and the ct parameter, so "abc" gives "...?deviceid=abc&ct=26"; everything else comes
 * from DeviceManagerBaseRequest.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.devicemanager.GetBindAuthResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import rx.Observable;

public class GetBindAuthRequestTask extends DeviceManagerBaseRequest {

	public static final String TAG = GetBindAuthRequestTask.class.getSimpleName();

	private Observable<GetBindAuthResponse> observable2;
	private String deviceId;

	public GetBindAuthRequestTask(String did) {
		super();
		this.deviceId = did;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder(UrlConfig.getBindAuthUrl);
		sb.append("?deviceid=").append(deviceId);
		sb.append(getCtParam(true));
		XLLog.d(TAG, "url = " + sb.toString());
		return sb.toString();
	}

}
