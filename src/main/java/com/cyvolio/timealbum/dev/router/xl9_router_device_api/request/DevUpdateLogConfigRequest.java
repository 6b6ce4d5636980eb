/*
 * Builds a request that updates the device's log config. getLogConfig parses the JSON reply into
 * DevUpdateLogConfigResponse, subscribes on the IO scheduler and delivers on the Android main
 * thread, so subscribers can touch views. No listeners are set, so the Observable is the only way
 * to get the result.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateLogConfigResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DevUpdateLogConfigRequest extends DevCachedUrlRequest{

	static String TAG = DevUpdateLogConfigRequest.class.getSimpleName();
	
	public DevUpdateLogConfigRequest(XLDevice device) {
		super(device, null, null, null);
	}
	
	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 10,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 10, 2));
		// Appended directly after the built base URL, with a leading '&'.
		sb.append("&opt=updateconfig");
		
		// Logs the full URL, then builds the string again for the return value.
		XLLog.d(TAG, "url="+sb.toString());
		return sb.toString();
	}
	
	/**
	 * Each call creates a new request, so nothing is shared between calls.
	 */
	public static Observable<DevUpdateLogConfigResponse> getLogConfig(XLDevice dev) {
		DevUpdateLogConfigRequest request = new DevUpdateLogConfigRequest(dev);
		return request.getJsonResponseObservable(DevUpdateLogConfigResponse.class).subscribeOn(Schedulers.io())
			       .observeOn(AndroidSchedulers.mainThread());
	}
}
