/*
 * Sets the device's log priority for the default package. setLogLevel returns the parsed
 * DevUpdateLogToLevelResponse, subscribed on IO and observed on the Android main thread. The
 * priority string goes into the query as given, together with timeout=600.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateLogToLevelResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 日志打印等级
 */
public class DevUpdateLogToLevelRequest extends DevCachedUrlRequest{

	static String TAG = DevUpdateLogToLevelRequest.class.getSimpleName();
	/**
	 * The constructor always replaces the "w" initializer, even with null; StringBuilder would
	 * then append "priority=null".
	 */
	private String priority = "w";
	public DevUpdateLogToLevelRequest(XLDevice device,String priority) {
		super(device, null, null, null);
		this.priority = priority;
	}
	
	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 10,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 10, 2));
		// For example, priority "d" yields
		// "&opt=setpriority&package=default&priority=d&timeout=600" after the base URL; no
		// escaping is applied.
		sb.append("&opt=setpriority")
		.append("&package=default").append("&priority=").append(priority).append("&timeout=600");
		
		XLLog.d(TAG, "url="+sb.toString());
		return sb.toString();
	}

	public static Observable<DevUpdateLogToLevelResponse> setLogLevel(XLDevice dev,String priority){
		DevUpdateLogToLevelRequest request = new DevUpdateLogToLevelRequest(dev, priority);
		return request.getJsonResponseObservable(DevUpdateLogToLevelResponse.class).subscribeOn(Schedulers.io())
			       .observeOn(AndroidSchedulers.mainThread());
	}
}
