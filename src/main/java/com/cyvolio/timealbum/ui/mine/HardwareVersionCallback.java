/*
 * Starts the firmware upgrade once the device replies with update info. The current version code
 * is kept as previousVersionCode, and the old and target versions are recorded and reported. The
 * local update request is then sent, with DevLocalUpdateCallback handling the reply. A failed
 * query, or a reply with no new version, shows a toast and finishes the page.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.Toast;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

/**
 * 询问硬件版本信息的回调，有新版本时开始更新
 */
class HardwareVersionCallback extends DeviceCallback {
	final MineUpdateHardwareActivity activity;
	final XLDevice device;

	HardwareVersionCallback(MineUpdateHardwareActivity activity, XLDevice device) {
		this.activity = activity;
		this.device = device;
	}

	@Override
	public boolean onUpdateInfoResult(int ret, String msg, int cmd, DevUpdateInfoResponse devUpdateInfoResponse) {
		if (ret == 0 && devUpdateInfoResponse != null) {
			if (ret == 0 && devUpdateInfoResponse != null) {
				// UpdateInfoAction later counts the upgrade as done only when the reported code is
				// greater than this saved value.
				activity.previousVersionCode = devUpdateInfoResponse.getLocalVersionCode();
			}
			if (!devUpdateInfoResponse.hasNewVersion()) {
				Toast.makeText(activity, "无新版固件，返回", Toast.LENGTH_SHORT).show();
				activity.finish();
				return false;
			}
			activity.firmwareVersion = devUpdateInfoResponse.getLocalVersion();
			activity.firmwareTarget = devUpdateInfoResponse.getNewVersion();
			StatEvents.firmwareUpdateEvent(activity.firmwareVersion, activity.firmwareTarget);
			device.requestUpdateLocal(new DevLocalUpdateCallback(this)); // 开始更新
			return true;
		} else {
			Toast.makeText(activity, "获取硬件版本信息失败，请重试", Toast.LENGTH_SHORT).show();
			activity.finish();
			return false;
		}
	}
}
