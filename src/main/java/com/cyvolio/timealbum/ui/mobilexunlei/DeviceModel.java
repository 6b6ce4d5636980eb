/*
 * Contract for the device model the presenter drives: logging a user in, requesting the device
 * list for an id, recording a chosen device and reporting whether it can be used, and switching
 * its event subscription on and off.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.Context;

import com.cyvolio.timealbum.dev.XLDevice;

public interface DeviceModel {

	/**
	 * 登录
	 */
	public abstract void login(Context context, String gdid, String userid,
			String nickname, String sessionid, int logintype, int vipflag,
			int isyearvip);

	/**
	 * 绑定设备
	 */
	public abstract void bindDevice(String gdid);

	/**
	 * 处理选择的设备
	 */
	public abstract boolean handleDeviceSelected(XLDevice device);

	/**
	 * 注册EventBus
	 */
	public abstract void registerEventBus();

	/**
	 * 反注册EventBus
	 */
	public abstract void unregisterEventBus();

}
