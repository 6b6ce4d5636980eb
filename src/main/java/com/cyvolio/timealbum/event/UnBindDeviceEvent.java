/*
 * Device unbind result built with BaseEvent's no-argument constructor; it keeps its own error
 * code, device id and user id, each settable after construction.
 */
package com.cyvolio.timealbum.event;

public class UnBindDeviceEvent extends BaseEvent
{
	public UnBindDeviceEvent(int mnErrorCode, String mUserId, String mDeviceId)
	{
		super();
	    // Field initializers run before this body, so the passed code replaces the default 0.
	    this.nErrorCode = mnErrorCode;
	    this.mDeviceId = mDeviceId;
	    this.mUserId = mUserId;

	}

	private int nErrorCode = 0;
	/**
	 * Overrides BaseEvent's getErrorCode, returning this class's own field.
	 */
	public int getErrorCode()
	{
		return nErrorCode;
	}

	public void setErrorCode(int nErrorCode)
	{
		this.nErrorCode = nErrorCode;
	}
	
	private String mDeviceId;
	
	public String getDeviceId()
	{
		return mDeviceId;
	}

	public void setDeviceId(String deviceId)
	{
		mDeviceId = deviceId;
	}
	
	private String mUserId;

	public String getUserId()
	{
		return mUserId;
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}
	
	
}
