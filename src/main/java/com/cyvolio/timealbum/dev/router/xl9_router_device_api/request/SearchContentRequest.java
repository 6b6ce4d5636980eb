/*
 * Searches the device's content by keyword through the dlna search option with option=0 and a type
 * filter. The reply goes through SearchContentListener and SearchContentErrorListener to the
 * caller's DeviceCallback with retCode. The base is the plain URL on the first try and the
 * preferred one afterwards.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class SearchContentRequest extends DevCachedUrlRequest {
	static String TAG = SearchContentRequest.class.getSimpleName();
	/**
	 * The constructor always replaces both initializers.
	 */
	private String keyword = "";
	private long type = 0;

	public SearchContentRequest(XLDevice device, String keyword, long type,
			DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		this.keyword = keyword;
		this.type = type;
		setListener(new SearchContentListener(this, listener, retCode));
		setErrorListener(new SearchContentErrorListener(this, listener, retCode));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("fname=dlna").append("&opt=search").append("&option=0");
		// The keyword passes through URLCoder.encode before it is appended, while type is appended
		// as a plain number.
		sb.append("&keyword=").append(URLCoder.encode(keyword, null));
		sb.append("&type=").append(type);
		return sb.toString();
	}
}
