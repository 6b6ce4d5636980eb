/*
 * Checks the device firmware before a reset. If the query fails or the local version is
 * unsupported, it shows a toast and stops; otherwise it opens the reset confirmation dialog.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class FirmwareVersionCallback extends DeviceCallback {
	final MineMoreFeatureActivity activity;
	FirmwareVersionCallback(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public boolean onUpdateInfoResult(int result, String msg,
			int taskId, DevUpdateInfoResponse rsp) {
		// Dismissed first so the loading indicator is gone on every path, whether it fails or
		// succeeds.
		activity.dismissLoading();
		
		if (0 != result) {
			activity.showToast("固件版本查询失败");
			StatEvents.xzbResetEvent("固件版本查询失败");
			return true;
		} if (null == rsp) {
			activity.showToast("固件版本查询失败");
			StatEvents.xzbResetEvent("固件版本查询失败");
			return true;
		}
		
		String localVersion = rsp.getLocalVersion();
		if(!activity.isDevVersionSupported(localVersion)){
			StatEvents.xzbResetEvent("固件不支持" + localVersion);
			activity.showToast(activity.getString(R.string.need_latest_firmware));
			return true;
		}
		
		activity.showResetConfirmDialog();

		// Only the supported-version path reaches the superclass; the three failure paths return
		// true directly.
		return super.onUpdateInfoResult(result, msg, taskId, rsp);
	}
}
