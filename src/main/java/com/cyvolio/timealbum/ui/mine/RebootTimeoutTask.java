/*
 * Runs 120 seconds after an accepted reboot. Unless the activity is already idle, it decides the
 * outcome by whether the target device is online: online shows a success dialog and clears the
 * device's rebooting flag, and offline shows the failure dialog.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class RebootTimeoutTask implements Runnable {

	final RebootResponseCallback rebootCallback;
	RebootTimeoutTask(RebootResponseCallback callback){
		rebootCallback = callback;
	}
	
	@Override
	public void run() {
		if (!rebootCallback.activity.rebootIdle) {
			if (rebootCallback.activity.isTargetDeviceOnline()) {
				rebootCallback.activity.dismissLoading();
				StatEvents.xzbRestartEvent("重启成功").onEvent();
				DialogUtil.showLoadingDialog(
						rebootCallback.activity, rebootCallback.activity.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips),
						"重启成功", rebootCallback.activity.getString(R.string.i_know), new RebootSuccessDismissListener(this));
				// The rebooting flag is cleared only on this online path.
				XZBDeviceManager.getInstance().getCurrentDevice().setRebooting(false);
			} else {
				rebootCallback.activity.dismissLoading();
				StatEvents.xzbRestartEvent("重启失败:请求错误").onEvent();

				rebootCallback.activity.showRebootFailure(
						rebootCallback.activity.getString(R.string.str_rebootfail_dialog_content));
			}
		}
		// Both flags are set on every run, including when rebootIdle was already true, so any
		// later run skips the outcome branch.
		rebootCallback.activity.rebootIdle = true;
		rebootCallback.activity.rebootPolling = true;
	}
}
