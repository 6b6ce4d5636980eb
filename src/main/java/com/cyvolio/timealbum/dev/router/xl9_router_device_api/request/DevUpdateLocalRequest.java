/*
 * Asks the device to set its automatic update using fname=system and action=1. Replies go through
 * UpdateLocalSuccessListener and UpdateLocalErrorListener to the caller's DeviceCallback, tagged
 * with reqCode. The base is the plain device URL on the first try and the preferred one
 * afterwards.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class DevUpdateLocalRequest extends DevCachedUrlRequest {
	private static final String TAG = DevUpdateLocalRequest.class
			.getSimpleName();

	public DevUpdateLocalRequest(XLDevice device, DeviceCallback listener, int reqCode) {
		super(device, null, null, null);
		setListener(new UpdateLocalSuccessListener(this, listener, reqCode));
		setErrorListener(new UpdateLocalErrorListener(this, listener, reqCode));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(),
				2, 2)
				: DeviceUrls.buildPreferredUrl(getReqDev(), 2,
						2));

		// This is a fixed query; unlike the action=2 form in DevUpdateRemoteRequest, no cmd
		// parameter follows.
		sb.append("fname=system").append("&opt=auto_update")
				.append("&function=set").append("&action=1");
		return sb.toString();
	}
}
