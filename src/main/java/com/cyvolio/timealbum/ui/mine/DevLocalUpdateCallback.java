/*
 * Receives the device's reply to the local update request sent by HardwareVersionCallback, and
 * moves the owning update activity on to progress or to failure.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevLocalUpdateCallback extends DeviceCallback {
	final HardwareVersionCallback parent;

	DevLocalUpdateCallback(HardwareVersionCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean onEmptyResult(int ret, String msg, int cmd) {
		XLLog.d(parent.activity.TAG, "onUpdateDevLocal -> result:" + ret);
		// Zero means success, so progress handling starts from 0; any other code fails the
		// upgrade.
		if (ret == 0) {
			parent.activity.handleProgress(0, MineUpdateHardwareActivity.MSG_PROGRESS);
		} else {
			parent.activity.handler.sendEmptyMessage(MineUpdateHardwareActivity.MSG_UPGRADE_FAILED);
		}
		return true;
	}
}
