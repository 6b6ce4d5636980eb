/*
 * Requests system info from the device by appending v=2 to the plain or preferred device URL, and
 * routes the reply through GetSysInfoListener or GetSysInfoErrorListener to the caller's
 * DeviceCallback with retCode.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class GetSysInfoRequest extends DevCachedUrlRequest{
	private static final String TAG = "GetSysInfoRequest";

	public GetSysInfoRequest(XLDevice device, DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		setListener(new GetSysInfoListener(this, listener, retCode));
		setErrorListener(new GetSysInfoErrorListener(this, listener, retCode));
	}

	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 4,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 4, 2));
		sb.append("v=2");
		return sb.toString();
	}
}
