/*
 * Sends the SSDP on/off switch value to the device and exposes the reply as an Observable of
 * SsdpSwitchResult, produced by SsdpSettingOnSubscribe. The URL is the plain device URL on the
 * first try and the preferred URL afterwards, followed by opt=ssdp and the switch value.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import rx.Observable;

/**
 * 设置dlna开关
 **/
public class DevSsdpSettingRequest extends DevCachedUrlRequest {

	static final String TAG = DevSsdpSettingRequest.class
			.getSimpleName();

	private int switchValue;

	public DevSsdpSettingRequest(XLDevice device, int switchValue) {
		super(device, null, null, null);
		this.switchValue = switchValue;

	}

	@Override
	protected String getBaseUrl() {

		StringBuilder sb = new StringBuilder();

		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 1, 2));
		sb.append("opt=ssdp");
		// Sent without a range check; for example, 0 yields "opt=ssdp&switch=0".
		sb.append("&switch=").append(switchValue);

		return sb.toString();
	}

	private Observable<SsdpSwitchResult> observableCache;

	/**
	 * Creates the Observable once and returns it on every later call; each subscription runs
	 * SsdpSettingOnSubscribe again.
	 */
	public Observable<SsdpSwitchResult> getObservable() {
		if (observableCache != null) {
			return observableCache;
		} else {
			observableCache = Observable
					.create(new SsdpSettingOnSubscribe(this));
			return observableCache;
		}
	}

	/**
	 * Non-static inner class, so an enclosing request is needed to build one; the constructor
	 * always overwrites both -1 initializers.
	 */
	public class SsdpSwitchResult {

		public int status = -1;
		public int switchValue = -1;

		public SsdpSwitchResult(int status, int switchValue) {
			this.status = status;
			this.switchValue = switchValue;
		}
	}

}
