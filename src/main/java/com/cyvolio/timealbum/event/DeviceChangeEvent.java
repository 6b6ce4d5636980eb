/*
 * Event that carries the device list after a refresh, with its status, refresh type and current
 * device id.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.DeviceEventData;

import java.util.List;

public class DeviceChangeEvent extends BaseEvent {

	public List<DeviceEventData> devicelist;
	public int status;
	public int refreshtype;
	public String currentdeviceid; // 如果是当前设备改变, 要区分是哪个当前盘符 

	public interface CHANGE_STATUS {
		/**
		 * 刚启动初始化
		 */
		public static final int DEVICE_STATUS_INIT = 0;
		/**
		 * 登录后, 刷新列表
		 */
		public static final int DEVICE_STATUS_LOGIN = 1;
		/**
		 * 登出, 退出程序也能响应掉
		 */
		public static final int DEVICE_STATUS_LOGOUT = 2;
		/**
		 * 请求设备列表
		 */
		public static final int DEVICE_STATUS_REQUESTDATA = 3;
		/**
		 * 设备被取消绑定
		 */
		public static final int DEVICE_STATUS_UNBIND = 4;
		/**
		 * 设备列表发生变化
		 */
		public static final int DEVICE_STATUS_HEARTBEAT = 5;
		/**
		 * 网络发生变化
		 */
		public static final int DEVICE_STATUS_NETCHANGE = 6;
		
		public static final int DEVICE_STATUS_DISKCHANGE = 7;
		
		public static final int DEVICE_STATUS_LOCALSEARCH = 8;		
	}

	public DeviceChangeEvent(int type, int changetype,
			List<DeviceEventData> devlist, String currentDeviceId) {
		// status takes the type argument and refreshtype the changetype argument. Check which of
		// them a caller fills with CHANGE_STATUS.
		status = type;
		refreshtype = changetype;
		devicelist = devlist;
		currentdeviceid = currentDeviceId;
	}

	@Override
	public String toString() {
		// Only delegates to BaseEvent, so no fields are added to the text.
		return super.toString();
	}
}
