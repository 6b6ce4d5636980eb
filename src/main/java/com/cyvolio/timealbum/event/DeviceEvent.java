/*
 * Pairs an XLDevice with a name and a token; it uses the no-argument base constructor, so cookie,
 * error code and user data stay at zero or null until set.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 设备信息的事件
 *
 */
public class DeviceEvent extends BaseEvent {
	
	private String name;
	private String token;
	private XLDevice device; 

	public DeviceEvent(XLDevice device, String name, String token){
		super();
		
		setName(name);
		setToken(token);
		setDevice(device);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public XLDevice getDevice() {
		return device;
	}
	public void setDevice(XLDevice device) {
		this.device = device;
	}

}
