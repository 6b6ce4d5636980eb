/*
 * Sends the Samba on/off switch value to the device and exposes the reply as an Observable of
 * SmbSwitchResult, produced by SmbSettingOnSubscribe. getBaseUrl uses the plain URL on the first
 * try and the preferred URL afterwards, then adds opt=smb and the switch value.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.Observable;

/**
 * 设置samba开关
 **/
public class DevSmbSettingRequest extends DevCachedUrlRequest {

	static final String TAG = DevSmbSettingRequest.class
			.getSimpleName();
	private int switchValue;

	public DevSmbSettingRequest(XLDevice device, int switchValue) {
		super(device, null, null, null);
		this.switchValue = switchValue;
	}

	@Override
	protected String getBaseUrl() {

		StringBuilder sb = new StringBuilder();

		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("opt=smb");
		// The int is sent as given, with no range check; for example, 1 yields "opt=smb&switch=1"
		// after the base URL.
		sb.append("&switch=").append(switchValue);

		return sb.toString();
	}

	private Observable<SmbSwitchResult> observableCache;

	/**
	 * Creates the Observable once and returns that same instance on later calls; each subscription
	 * runs SmbSettingOnSubscribe again.
	 */
	public Observable<SmbSwitchResult> getObservable() {
		if (observableCache != null) {
			return observableCache;
		} else {
			observableCache = Observable
					.create(new SmbSettingOnSubscribe(this));
			return observableCache;
		}
	}

	/**
	 * Non-static inner class, so instances need an enclosing request; the constructor always
	 * replaces both -1 initializers.
	 */
	public class SmbSwitchResult {
		public int status = -1;
		public int switchValue = -1;

		public SmbSwitchResult(int status, int switchValue) {
			this.status = status;
			this.switchValue = switchValue;
		}
	}
}
