/*
 * Reads a configuration block from the device through the dlna getcfg query, sending the mode as
 * cfg. Callback users pass a DeviceCallback, and replies flow through ObtainConfigListener and
 * ObtainConfigErrorListener. Observable users call getConfig, which chooses whether to retry and
 * maps the raw response with ObtainConfigParser. The first try uses the plain device URL and later
 * tries use the preferred one.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;

import rx.Observable;

public class ObtainConfigRequest extends DevCachedUrlRequest {

	private static final String TAG = "ObtainConfigRequest";

	/**
	 * Holds the value sent as cfg; it starts as modeDefault (0) until a constructor sets it.
	 */
	private int mode = ConfigMode.modeDefault;

	public ObtainConfigRequest(XLDevice device, DeviceCallback listener,
			int retCode) {
		this(device, ConfigMode.modeDefault, listener, retCode);
	}

	public ObtainConfigRequest(XLDevice device, int type,
			DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		// Out-of-range types fall back to the default; for example, type 5 or -1 gives mode 0, so
		// the query ends in "&cfg=0".
		if (type > 2 || type < 0) {
			mode = ConfigMode.modeDefault;
		} else {
			mode = type;
		}
		setListener(new ObtainConfigListener(this, listener, retCode));
		setErrorListener(new ObtainConfigErrorListener(this, listener, retCode));

	}

	public ObtainConfigRequest(XLDevice device, int type) {
		super(device, null, null, null);
		// Unlike the callback constructor, this one stores type without the 0..2 check, so
		// getConfig sends whatever mode it is given.
		this.mode = type;
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("fname=dlna").append("&opt=getcfg").append("&cfg=").append(mode);
		XLLog.d(TAG, "initUrl: " + getReqDev().getHardwareVersion() + " url = "
				+ sb.toString());
		return sb.toString();
	}

	public static Observable<DevObtainConfigResponse> getConfig(boolean shouldRetry,XLDevice dev,int mode){
		ObtainConfigRequest request = new ObtainConfigRequest(dev,mode);
		// The shouldRetry flag is applied to this request before its raw response Observable is
		// created and mapped by ObtainConfigParser.
		return request.setShouldRetry(shouldRetry)
		.getRawResponseObservable().map(new ObtainConfigParser());
	}
	
	/**
	 * The values 0, 1 and 2 are the range the callback constructor accepts; it maps anything else
	 * to modeDefault.
	 */
	public interface ConfigMode {
		int modeDefault = 0;
		int modeOne = 1;
		int modeTwo = 2;
	}

}
