/*
 * Event for a device whose peer id changed, carrying the device and its old and new peer ids.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.XLDevice;

public class DevicePeerIdChangeEvent extends BaseEvent {
	
	private String mOldPeerId;
	private String mNewPeerId;
	
	private XLDevice mDevice;

	public DevicePeerIdChangeEvent(XLDevice device, String oldpeerid, String newpeerid) {
		setOldPeerId(oldpeerid);
		setNewPeerId(newpeerid);
		setDevice(device);
	}
	
	public String getOldPeerId() {
		return mOldPeerId;
	}

	public void setOldPeerId(String mOldId) {
		this.mOldPeerId = mOldId;
	}

	public String getNewPeerId() {
		return mNewPeerId;
	}

	public void setNewPeerId(String mNewId) {
		this.mNewPeerId = mNewId;
	}

	public XLDevice getDevice() {
		return mDevice;
	}

	public void setDevice(XLDevice mDevice) {
		this.mDevice = mDevice;
	}

}
