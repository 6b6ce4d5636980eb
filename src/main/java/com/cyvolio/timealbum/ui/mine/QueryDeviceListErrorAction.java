/*
 * Error path of the device list query: it logs the throwable under the activity's tag and passes
 * control to checkTimeout, the same step reached when no online device is found.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class QueryDeviceListErrorAction implements Action1<Throwable> {
	final MineUpdateHardwareActivity activity;
	QueryDeviceListErrorAction(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void call(Throwable throwable) {
		handleError(throwable);
	}
	
	public void handleError(Throwable throwable) {
		XLLog.error(activity.TAG, "query dev list error: " + throwable);
		activity.checkTimeout();
	}
}
