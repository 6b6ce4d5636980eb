/*
 * Handles the device's answer to a reboot request. An accepted answer marks the current device as
 * rebooting and posts RebootPollTask after 10 seconds and RebootTimeoutTask after 120 seconds on
 * the activity's shared handler; every failure dismisses loading, logs an event and shows a
 * failure dialog.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class RebootResponseCallback extends DeviceCallback {

	final MineMoreFeatureActivity activity;
	
	RebootResponseCallback(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	
	/**
	 * 接收到设备重启回调
	 */
	@Override
	public boolean onStatusResult(int result, String msg,
			int taskId) {
		boolean isPostDelayed = false;
		// A taskId that differs from queryTaskId is treated as an outdated answer and reported as
		// a failure, whatever its result.
		if (activity.queryTaskId != taskId) {
			activity.dismissLoading();
			StatEvents.xzbRestartEvent("重启失败:过期请求").onEvent();
			activity.showRebootFailure(activity.getString(R.string.str_rebootfail_dialog_content));
		} else if (result == 0) {
			activity.targetDeviceId = XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion();
			XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(true);
			MineMoreFeatureActivity.handler.postDelayed(new RebootPollTask(this),
					10000);
			MineMoreFeatureActivity.handler.postDelayed(new RebootTimeoutTask(this),
					120000);
			isPostDelayed = true;
		} else {
			activity.dismissLoading();
			
			StatEvents.xzbRestartEvent("重启失败:result=" + result).onEvent();

			// A negative result shows the generic failure text; a positive one shows the
			// firmware-too-old message.
			if(result<0) {
				activity.showRebootFailure(activity.getString(R.string.str_rebootfail_dialog_content));
			}else {
				activity.showRebootFailure("盒子固件版本太低，不支持该功能，请升级下载宝固件"); 
			}
		}
		// Returns true only when the two delayed tasks were posted.
		return isPostDelayed;
	}
	
}
