/*
 * Runnable that calls the update activity's triggerSearcher; its body is the same as
 * RetryScanRunnable's.
 */
package com.cyvolio.timealbum.ui.mine;

class StartScanRunnable implements Runnable {
	final MineUpdateHardwareActivity activity;
	StartScanRunnable(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.triggerSearcher();
	}
}
