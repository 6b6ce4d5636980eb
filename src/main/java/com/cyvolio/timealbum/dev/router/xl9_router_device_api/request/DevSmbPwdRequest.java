/*
 * Builds a Samba password request that has no DeviceCallback listeners. Callers get the outcome
 * only through getObservable, which wraps SambaPwdOnSubscribe and emits SambaPwdResult codes. The
 * URL is the plain or preferred device URL, followed by the setsmbpwd option and the Base64
 * password.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.util.Base64;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.Observable;

public class DevSmbPwdRequest extends DevCachedUrlRequest {
	static final String TAG = DevSmbPwdRequest.class.getSimpleName();

	private String password;

	public DevSmbPwdRequest(XLDevice device, String pwd) {
		super(device, null, null, null);
		this.password = pwd;

	}

	@Override
	protected String getBaseUrl() {
		// NO_WRAP keeps the encoding on one line with no newline, and the text is appended without
		// further escaping; for example, "a" becomes "pwd=YQ==".
		String encodedPwd = new String(Base64
				.encode(password.getBytes(), Base64.NO_WRAP));
		StringBuilder sb = new StringBuilder();

		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("opt=setsmbpwd");
		sb.append("&pwd=").append(encodedPwd);

		return sb.toString();
	}

	private Observable<SambaPwdResult> observableCache;

	public Observable<SambaPwdResult> getObservable() {
		if (observableCache != null) {
			return observableCache;
		} else {
			observableCache = Observable
					.create(new SambaPwdOnSubscribe(this));
			return observableCache;
		}
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing request, as in request.new
	 * SambaPwdResult(code); the constructor always replaces the -1 initializer.
	 */
	public class SambaPwdResult {
		public int code = -1;

		public SambaPwdResult(int code) {
			this.code = code;
		}
	}

}
