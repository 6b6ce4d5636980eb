/*
 * Result of renaming a device: errors and request object go to the parent with an empty message,
 * while the user id, device id and new name are kept; the name has no setter.
 */
package com.cyvolio.timealbum.event;

public class UpdateDeviceNameEvent extends BaseEvent
{
	
	private String mDeviceId;
	private String mUserId;
	private String mDeviceName;
	    
	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public String getDeviceName() {
		return mDeviceName;
	}

	public UpdateDeviceNameEvent(int errno, int errCode, String userId, String Did, String deviceName, Object requestObj) {
		super(errno, errCode, "", requestObj);
		mDeviceId = Did;
		mUserId = userId;
		mDeviceName = deviceName;
	}
	

}
