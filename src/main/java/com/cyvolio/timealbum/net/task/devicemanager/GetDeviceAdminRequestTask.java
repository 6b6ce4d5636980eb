/*
 * GET request to UrlConfig.getAdminUrl for one device. Its URL carries the device id and the ct
 * parameter, so "abc" gives "...?deviceid=abc&ct=26"; delivery, headers and the Rx path come from
 * DeviceManagerBaseRequest.
 */
package com.cyvolio.timealbum.net.task.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.devicemanager.GetDeviceAdminResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import rx.Observable;

public class GetDeviceAdminRequestTask extends DeviceManagerBaseRequest {

	public static final String TAG = GetDeviceAdminRequestTask.class.getSimpleName();

	private Observable<GetDeviceAdminResponse> observable3;
	private String deviceId;

	public GetDeviceAdminRequestTask(String did) {
		super();
		this.deviceId = did;
	}

	@Override
	public String getUrl() {
		StringBuilder sb = new StringBuilder(UrlConfig.getAdminUrl);
		sb.append("?deviceid=").append(deviceId);
		sb.append(getCtParam(true));
		XLLog.d(TAG, "url = " + sb.toString());
		return sb.toString();
	}

}
