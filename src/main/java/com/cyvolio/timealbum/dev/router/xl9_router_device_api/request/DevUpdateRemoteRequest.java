/*
 * Tells the device's auto-update to either download or cancel, using fname=system and action=2.
 * Replies go to the caller's DeviceCallback through UpdateRemoteSuccessListener and
 * UpdateRemoteErrorListener, tagged with reqCode. The base is the plain URL on the first try and
 * the preferred URL afterwards.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class DevUpdateRemoteRequest extends DevCachedUrlRequest {
	private static final String TAG = DevUpdateRemoteRequest.class
			.getSimpleName();
	private boolean download;

	public DevUpdateRemoteRequest(XLDevice device, boolean download,
			DeviceCallback listener, int reqCode) {
		super(device, null, null, null);
		this.download = download;
		setListener(new UpdateRemoteSuccessListener(this, listener, reqCode));
		setErrorListener(new UpdateRemoteErrorListener(this, listener, reqCode));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(),
				2, 2)
				: DeviceUrls.buildPreferredUrl(getReqDev(), 2,
						2));

		// The boolean picks the cmd value: true sends cmd=download and false sends cmd=cancel.
		sb.append("fname=system").append("&opt=auto_update")
				.append("&function=set").append("&action=2").append("&cmd=")
				.append(download ? "download" : "cancel");
		return sb.toString();
	}
}
