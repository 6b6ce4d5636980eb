/*
 * Asks the device to unmount its disk. The request adds no query parameters to the plain or
 * preferred device URL. Callback users get replies through UnmountDiskListener and
 * UnmountDiskErrorListener, while unmountDisk uses the listener-free constructor and maps the raw
 * response through UnmountDiskParser into DeviceUmountDiskResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceUmountDiskResponse;

import rx.Observable;

/**
 * 卸载硬盘
 **/
public class UnmountDiskRequest extends DevCachedUrlRequest {

	private static final String TAG = "UnmountDiskRequest";

	public UnmountDiskRequest(XLDevice device, DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		setListener(new UnmountDiskListener(this, listener, retCode));
		setErrorListener(new UnmountDiskErrorListener(this, listener, retCode));
	}
	
	public UnmountDiskRequest(XLDevice dev){
		super(dev, null, null, null);
	}

	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		// Only the base URL is returned; nothing is appended to it.
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 7,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 7, 2));
		return sb.toString();
	}
	
	/**
	 * Each call builds a new listener-free request, and its Observable is not cached.
	 */
	public static Observable<DeviceUmountDiskResponse> unmountDisk(XLDevice dev){
		UnmountDiskRequest request = new UnmountDiskRequest(dev);
		return request.getRawResponseObservable().map(new UnmountDiskParser());
	}

}
