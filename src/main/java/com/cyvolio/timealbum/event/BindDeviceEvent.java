/*
 * Event that carries the outcome of binding a device to a user: error code, user id, device id, an
 * optional device name and a separate return code.
 */
package com.cyvolio.timealbum.event;

public class BindDeviceEvent extends BaseEvent {

	private String mUserId;

	private String mDeviceId;

	private String mDeviceName;
	
	/**
	 * Neither constructor sets this, so it stays 0 until setReturnCode is called.
	 */
	private int mReturnCode;
	
	/**
	 * Backs the overridden getErrorCode and setErrorCode, so the error code lives here rather than
	 * in BaseEvent.
	 */
	private int nErrorCode = 0;
	

	public interface BindReturnType {
		public static final int BIND_SUCCESS = 0;
		public static final int BIND_REBOUND_ERROR = 1;
		public static final int BIND_REQUEST_ERROR = 2;
		public static final int BIND_AUTH_ERROR = 3;
	}

	/**
	 * This constructor leaves mDeviceName null.
	 */
	public BindDeviceEvent(int errorCode, String userid, String deviceid) {
		nErrorCode = errorCode;
		mDeviceId = deviceid;
		mUserId = userid;
	}
	
	public BindDeviceEvent(int errorCode, String userid, String deviceid,
			String deviceName) {
		nErrorCode = errorCode;
		mDeviceId = deviceid;
		mUserId = userid;
		mDeviceName = deviceName;
	}


	
	@Override
	public int getErrorCode() {
		return nErrorCode;
	}

	@Override
	public void setErrorCode(int errorcode) {
		nErrorCode = errorcode;
	}
	
	public String getDeviceId() {
		return mDeviceId;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public void setReturnCode(int returncode) {
		mReturnCode = returncode;
	}
	
	public int getReturnCode() {
		return mReturnCode;
	}
}
