/*
 * Builds an updatedevice query carrying the given name and id. It wires UpdateDeviceListener and
 * UpdateDeviceErrorListener to the caller's DeviceCallback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.UrlUtils;

public class UpdateDeviceRequest extends DevCachedUrlRequest {
	private String	name;
	private int		id;

	public UpdateDeviceRequest(XLDevice reqDev, String name, int id, DeviceCallback listener, int requestId) {
		super(reqDev, null, null, null);
		this.name = name;
		this.id = id;
		setListener(new UpdateDeviceListener(this, listener, requestId));
		setErrorListener(new UpdateDeviceErrorListener(this, listener, requestId));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder aBuilder = new StringBuilder();
		// The first attempt uses buildUrl and retries use buildPreferredUrl. id is written in
		// decimal and the name is percent-encoded; a null name is sent as the text "null" via
		// String.valueOf.
		aBuilder.append((this.isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls
				.buildPreferredUrl(getReqDev(), 1, 2)));
		aBuilder.append("fname=dlna&opt=updatedevice");
		aBuilder.append("&id=").append(id);
		aBuilder.append("&name=").append(UrlUtils.urlEncode(String.valueOf(name)));
		return aBuilder.toString();
	}
}
