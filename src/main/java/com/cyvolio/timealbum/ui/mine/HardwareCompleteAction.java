/*
 * RxJava completion action for the hardware update page; when called, it only writes a "complete"
 * debug log under the activity's tag.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action0;

class HardwareCompleteAction implements Action0 {
	final MineUpdateHardwareActivity activity;
	HardwareCompleteAction(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void call() {
		XLLog.d(activity.TAG, "complete");
	}
}
