/*
 * Event that points at one device and an int type that says what changed.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.XLDevice;

public class DeviceStatusChangeEvent extends BaseEvent {
	
	/**
	 * device change
	 */
	public static final int DEVICE_CHANGE = 1; 
	
	/**
	 * background update space
	 */
	public static final int STATUS_TYPE_SPACE = 1 << 12; 
	/**
	 * STATUS_TYPE_* are distinct single bits (16, 256, 4096 and 65536), so they can be ORed into
	 * mType and tested with &. For example, SPACE|ONLINE gives 4112.
	 */
	public static final int STATUS_TYPE_LAN = 1 << 8; 
	public static final int STATUS_TYPE_ONLINE = 1 << 4; 
	public static final int STATUS_TYPE_PING = 1 << 16;
	
	private XLDevice mDevice;
	private int mType;
	
	public DeviceStatusChangeEvent(XLDevice device, int type) {
		setTargetDevice(device);
		setType(type);
	}

	public XLDevice getTargetDevice() {
		return mDevice;
	}

	public void setTargetDevice(XLDevice dev) {
		this.mDevice = dev;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

}
