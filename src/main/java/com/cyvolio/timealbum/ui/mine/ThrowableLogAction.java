/*
 * RxJava error action for the update page. It logs the throwable at debug level and then calls
 * checkTimeout, so an error leads to the same timeout check as the other failed steps.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ThrowableLogAction implements Action1<Throwable> {
	final MineUpdateHardwareActivity activity;
	ThrowableLogAction(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void call(Throwable throwable) {
		handleThrowable(throwable);
	}
	
	public void handleThrowable(Throwable throwable) {
		XLLog.d(activity.TAG, "Throwable:"+throwable);
		activity.checkTimeout();
	}
}
