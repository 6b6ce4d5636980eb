/*
 * Looks up the activity's deviceId in the server's device list response. If that device is online,
 * it is rebuilt from the listed server ip and port, and its version is queried. Every other result
 * ends in checkTimeout: a nonzero ret, an empty list, or a missing or offline entry.
 */
package com.cyvolio.timealbum.ui.mine;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.UdpDevice;
import com.cyvolio.timealbum.net.response.QueryDeviceListResponse;

import rx.functions.Action1;

class QueryDeviceListAction implements Action1<QueryDeviceListResponse> {
	final MineUpdateHardwareActivity activity;
	QueryDeviceListAction(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	@Override
	public void call(QueryDeviceListResponse response) {
		handleDeviceList(response);
	}
	
	public void handleDeviceList(QueryDeviceListResponse response) {
		XLLog.d(activity.TAG, "" + response.ret);
		if (response.ret == 0 && response.devices != null && response.devices.size() != 0) {
			for (QueryDeviceListResponse.QueryDeviceInfo info : response.devices) {
				// TextUtils.equals treats two nulls as equal and compares with case, unlike
				// RouterSearchCallback, which matches hosts ignoring case.
				if (TextUtils.equals(info.deviceid, activity.deviceId)) {
					// 找到这个设备
					if (info.isOnline()) {
						DeviceChannel device = new UdpDevice(info.deviceid, true, info.serverip,
								"no name", "no router name");
						XLDevice mDevice = XZBDeviceManager.createXzbDeviceWithName(device,
								info.getServerPort());
						XLLog.d(activity.TAG, "找到远场设备");
						activity.queryVersion(mDevice);
						// Returning here skips checkTimeout, and only the first online match is
						// used.
						return;
					}else{
						XLLog.warn(activity.TAG, "找到远场设备，但是是离线状态");
					}
				}
			}
		}
		activity.checkTimeout();
	}
}
