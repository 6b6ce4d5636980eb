/*
 * Queries the device's SD card info through the dlna getsdinfo option. The callback constructor
 * wires SdCardStatusListener and SdCardStatusErrorListener to the caller's DeviceCallback. The
 * single-argument constructor sets no listeners and is used by querySdCard, which parses the JSON
 * reply into XLSdCardResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLSdCardResponse;

import rx.Observable;

public class QuerySdCardStatus extends DevCachedUrlRequest {

	static final String TAG = QuerySdCardStatus.class.getSimpleName();

	public QuerySdCardStatus(XLDevice device, DeviceCallback listener,
			int retCode) {
		super(device, null, null, null);
		setListener(new SdCardStatusListener(this, listener, retCode));
		setErrorListener(new SdCardStatusErrorListener(this, listener, retCode));
	}
	
	public QuerySdCardStatus(XLDevice device) {
		super(device, null, null, null);
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("fname=dlna").append("&opt=getsdinfo");

		return sb.toString();
	}

	/**
	 * No schedulers are applied here, so the caller decides which threads subscribe and observe.
	 */
	public static Observable<XLSdCardResponse> querySdCard(XLDevice dev) {
		QuerySdCardStatus request = new QuerySdCardStatus(dev);
		return request.getJsonResponseObservable(XLSdCardResponse.class);
	}

}
