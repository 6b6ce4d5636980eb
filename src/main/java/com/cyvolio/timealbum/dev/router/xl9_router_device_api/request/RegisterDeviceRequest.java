/*
 * Builds the registration query for a mobile device. The constructor stores the device details,
 * replacing null strings with empty ones, and wires RegisterDeviceListener and
 * RegisterDeviceErrorListener to the caller's DeviceCallback. getBaseUrl then produces the full
 * URL each time the request is sent.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class RegisterDeviceRequest extends DevCachedUrlRequest {
	private String	mac;
	private String	deviceName;
	private String	brand;
	private String	model;
	private int		type;
	private long	time;

	public RegisterDeviceRequest(XLDevice reqDev, String mac, String deviceName, String brand, String model, int type,
			long time, DeviceCallback listener, int requestId) {
		super(reqDev, null, null, null);
		this.mac = (mac == null ? "" : mac);
		this.deviceName = (deviceName == null ? "" : deviceName);
		this.brand = (brand == null ? "" : brand);
		this.model = (model == null ? "" : model);
		this.type = type;
		this.time = time;
		setListener(new RegisterDeviceListener(this, listener, requestId));
		setErrorListener(new RegisterDeviceErrorListener(this, listener, requestId));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder aBuilder = new StringBuilder();
		// The first attempt uses buildUrl and later attempts use buildPreferredUrl, both with
		// arguments 1 and 2.
		aBuilder.append((this.isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2) : DeviceUrls
				.buildPreferredUrl(getReqDev(), 1, 2)));
		aBuilder.append("fname=dlna&opt=registerdevice");
		// Text fields are form-encoded, so a name of "My Phone" is sent as "My+Phone" and a mac of
		// "aa:bb" as "aa%3Abb".
		aBuilder.append("&mac=").append(encode(mac));
		aBuilder.append("&name=").append(encode(deviceName));
		aBuilder.append("&brand=").append(encode(brand));
		aBuilder.append("&model=").append(encode(model));
		aBuilder.append("&type=");
		// only types 1..4 are sent, otherwise the value stays empty
		if (type > 0 && type < 5) {
			aBuilder.append(type);
		}
		aBuilder.append("&time=").append(time);
		aBuilder.append("&lastsynctime=0");
		return aBuilder.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
