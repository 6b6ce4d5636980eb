/*
 * Builds the device request that sets the Samba password, and reports the result to the caller's
 * DeviceCallback through listeners tagged with retCode. getBaseUrl uses the plain device URL on
 * the first try and the preferred URL afterwards, then appends the dlna setsmbpwd query with the
 * password Base64-encoded and percent-escaped. getObservable gives the same request as a lazily
 * created Observable.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;
import android.util.Base64;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.Observable;

public class DevSetSambaPasswordRequest extends DevCachedUrlRequest {

	static final String TAG = DevSetSambaPasswordRequest.class
			.getSimpleName();
	private String password;
	
	public DevSetSambaPasswordRequest(XLDevice device, String pwd, DeviceCallback listener, int retCode) {
		super(device, null, null, null);
		this.password = pwd;
		setListener(new SetSambaPasswordResponseListener(this, listener, retCode));
		setErrorListener(new SetSambaPasswordErrorListener(this, listener, retCode));
	}

	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 2,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 2, 2));

		// Base64.DEFAULT output can contain '+', '/', '=' and ends with a newline, so Uri.encode
		// escapes all of them; the newline becomes %0A.
		sb.append("fname=dlna").append("&opt=setsmbpwd")
				.append("&pwd=").append(Uri.encode(encodeBase64(password)));

		return sb.toString();
	}
	
	/**
	 * getBytes() uses the platform default charset, which is UTF-8 on Android; a null password
	 * throws NullPointerException here.
	 */
	private String encodeBase64(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}
	
	private Observable<Integer> observableCache;
	/**
	 * Creates the Observable once and returns it on every later call; because Observable.create is
	 * cold, each subscription runs SetSambaPasswordObservable again.
	 */
	public Observable<Integer> getObservable() {
		if (observableCache == null) {
			observableCache = Observable.create(new SetSambaPasswordObservable(this));
		}
		return observableCache;
	}
}
