/*
 * Builds the heartbeat query for a device, either as a callback-driven Volley request or, through
 * fetchStatus, as an Observable of DeviceStatus. The URL is the address cached by buildUrl once
 * one is set. Otherwise it comes from DeviceUrls, using the default address on the first try and
 * the preferred address on later tries. A cached address or a positive type code turns retries
 * off.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;

import rx.Observable;

/**
 * 设备心跳查询
 */
public class HeartbeatRequest extends DevCachedUrlRequest {


	public HeartbeatRequest(XLDevice reqDev) {
		super(reqDev, null, null, null);
	}
	
	public HeartbeatRequest(XLDevice dev, DeviceCallback callback, int sequence) {
		super(dev, null, null, null);
		// A 5 second timeout with no Volley-level retries, so an unreachable device soon reaches
		// HeartbeatErrorListener.
		setRetryPolicy(new DefaultRetryPolicy( 
				5000, 
				0, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setListener(new HeartbeatListener(this,callback,sequence));
		setErrorListener(new HeartbeatErrorListener(this,callback,sequence));
	}
	
	
	@Override
	public boolean getShoudRetry() {
		//已有缓存地址或 getTypeCode() 大于 0 时不重试
		if(getReqDev().getTypeCode()>0 || cachedUrl!=null){
			return false;
		}
		return super.getShoudRetry();
	}

	String cachedUrl;

	@Override
	public String getBaseUrl() {
		if(cachedUrl!=null){
			return cachedUrl;
		}
		
		StringBuilder sb = new StringBuilder();
		if ( isFirstTry()) {
			sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 0));
		} else {
			sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 0));
		}
		sb.append("fname=dlna&opt=heartbeat&client=android");
		String ret = sb.toString();
		XLLog.d(TAG, ret);
		return ret;
	}

	
	/**
	 * Fixes the address for every later try. A LAN address targets the given IP on the device's
	 * data port, and otherwise the full URL from DeviceUrls is used. Retries are disabled in both
	 * cases.
	 */
	public void buildUrl(boolean isLan, String lanip){
		setShouldRetry(false);
		if(isLan){
			cachedUrl = "http://"+lanip+":"+getReqDev().getDataPort()+"/dlna.csp?fname=dlna&opt=heartbeat&client=android";
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append(DeviceUrls.buildFullUrl(getReqDev(), 1, 0));
			sb.append("fname=dlna&opt=heartbeat&client=android");
			cachedUrl = sb.toString();
		}
	}

 
	public static Observable<DeviceStatus> fetchStatus(XLDevice dev) {
		 return  new HeartbeatRequest(dev).getJsonResponseObservable(DeviceStatus.class);
	}
  
}
