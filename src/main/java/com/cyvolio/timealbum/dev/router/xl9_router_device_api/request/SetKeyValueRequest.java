/*
 * Sends one key/value pair to the device as a setvalue query. The five-argument constructor wires
 * SetKeyValueListener and SetKeyValueErrorListener for callback use. The static setKeyValue uses
 * the listener-free constructor and returns an Observable of DevSetKeyValueResponse. Both paths
 * share getBaseUrl.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;
import com.cyvolio.timealbum.tools.UrlUtils;

import rx.Observable;

public class SetKeyValueRequest extends DevCachedUrlRequest {
	private String	key;
	private String	value;

	public SetKeyValueRequest(XLDevice reqDev, String key, String value, DeviceCallback listener, int requestId) {
		super(reqDev, null, null, null);
		this.key = key;
		this.value = value;
		setListener(new SetKeyValueListener(this, listener, requestId));
		setErrorListener(new SetKeyValueErrorListener(this, listener, requestId));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append((this.isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls
				.buildPreferredUrl(getReqDev(), 1, 2)));
		// key and value are percent-encoded before appending; the first attempt uses buildUrl and retries
		// use buildPreferredUrl.
		aBuilder.append("fname=dlna&opt=setvalue&key=").append(UrlUtils.urlEncode(String.valueOf(key)))
				.append("&value=").append(UrlUtils.urlEncode(String.valueOf(value)));
		// A null key or value has passed through String.valueOf, so it is sent as the literal text
		// "null".
		return aBuilder.toString();
	}

	/**
	 * Leaves the listeners unset. setKeyValue uses this constructor, and getJsonResponseObservable
	 * delivers the result instead.
	 */
	public SetKeyValueRequest(XLDevice reqDev, String key, String value) {
		super(reqDev, null, null, null);
		this.key = key;
		this.value = value;
	}

	public static Observable<DevSetKeyValueResponse> setKeyValue(XLDevice device, String key, String value) {
		SetKeyValueRequest message = new SetKeyValueRequest(device, key, value);
		return message.getJsonResponseObservable(DevSetKeyValueResponse.class);
	}

}
