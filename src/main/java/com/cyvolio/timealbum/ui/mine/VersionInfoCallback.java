/*
 * Fills the firmware version page from the device's update info. On success, it stores the
 * response on the current device and in the activity, shows the local version, and shows either
 * the update entry or the up-to-date label. On failure, the version text changes to the
 * fetch-failed message only when no version was known before.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

class VersionInfoCallback extends DeviceCallback {
	final MineVersionInfoActivity activity;

	VersionInfoCallback(MineVersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onUpdateInfoResult(int ret, String msg, int cmd, DevUpdateInfoResponse devUpdateInfoResponse) {
		if (ret == 0 && devUpdateInfoResponse != null) {
			XZBDeviceManager manager = XZBDeviceManager.getInstance(); // 得到当前的设备
			XLDevice xzbDevice = manager.getCurrentDevice();
			if (xzbDevice != null) {
				xzbDevice.setUpdateInfo(devUpdateInfoResponse);
				// When there is no current device, updateInfo keeps its earlier value.
				activity.updateInfo = devUpdateInfoResponse;
			}
			
			activity.firmwareVersionText.setText(devUpdateInfoResponse.getLocalVersion());

			// 如果有新固件，显示固件更新。没有新固件的时候显示已是最新更新
			if (devUpdateInfoResponse.hasNewVersion()) {
				activity.firmwareUpdateView.setVisibility(View.VISIBLE);
				activity.firmwareVersionStatus.setVisibility(View.INVISIBLE);

			} else {
				activity.firmwareUpdateView.setVisibility(View.INVISIBLE);
				activity.firmwareVersionStatus.setVisibility(View.VISIBLE);
			}
			return false;
		} else {
			// 固件如果获取过，就不做修改
			if (activity.updateInfo == null || activity.updateInfo.getLocalVersion().equals("")) {
		        activity.firmwareVersionText.setText(R.string.mine_fetch_firmware_version_fail);
			}
		}
		return true;
	}
}
