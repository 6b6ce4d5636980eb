package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.searcher.UdpDevice;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;

import java.util.List;

/**
 * 查找路由器的回调
 */
class RouterSearchCallback implements XLDeviceSearcher.SearchCallback {
	final MineUpdateHardwareActivity activity;

	RouterSearchCallback(MineUpdateHardwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDevicesFound(List<DeviceChannel> channelList) {
		XLLog.d(activity.TAG, "onSearchRouterDeviceResult :" );
		DeviceChannel deviceChannel = null;
		if (channelList != null) {
			for (DeviceChannel channel : channelList) {
				// The host match ignores case; the first matching channel wins and any later ones
				// are ignored.
				if (channel.getHost().compareToIgnoreCase(activity.deviceId) == 0) {
					deviceChannel = channel;
					XLLog.d(activity.TAG, "search结果：找到设备");
					break;
				}
			}
		}
		// Logs the time elapsed since startTime and since lastTriggerTime.
		XLLog.d(activity.TAG, String.format("mScanTime:%s, TIMEOUT_MILI_SECONDS:%s",
				System.currentTimeMillis() - activity.startTime, System.currentTimeMillis()
						- activity.lastTriggerTime));
		// A null list, an empty list or no match falls back to querying the server device list.
		if (deviceChannel == null) {
			XLLog.d(activity.TAG, "search结果为空，没找到设备");
			activity.queryDeviceList();
		} else {
			XLLog.d(activity.TAG, "search ，查看版本号是否得到升级");
			// The search has just put the box's address and ports on the known device, which also
			// carries its id, so that device's version is queried. A box no longer among the
			// user's devices (the user was signed out during the upgrade) is rebuilt from the found
			// channel, with the default ports and no id.
			XLDevice mDevice = XZBDeviceManager.getInstance().findDeviceById(deviceChannel.getHost());
			if (mDevice == null) {
				DeviceChannel device = new UdpDevice(deviceChannel.getHost(), true, deviceChannel.getAccount(), deviceChannel.getToken(), deviceChannel.getSecret());
				mDevice = XZBDeviceManager.getInstance().createOnlineXzbDevice(device);
			}
			activity.queryVersion(mDevice);
		}
	}
}
