/*
 * Result of unbinding a slave user from a device: errors and request object go to the parent with
 * an empty message, and the device id, user id and master user id are kept.
 */
package com.cyvolio.timealbum.event;

public class UnBindDeviceSlaveEvent extends BaseEvent{
	private String mDeviceId;
	private String mUserId;
	private String mMasterUserId;
	    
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

	public UnBindDeviceSlaveEvent(int errno, int errCode, String masterUserId, String userId, String Did, Object requestObj) {
		super(errno, errCode, "", requestObj);
		mDeviceId = Did;
		mUserId = userId;
		mMasterUserId = masterUserId;
	}
	

}
