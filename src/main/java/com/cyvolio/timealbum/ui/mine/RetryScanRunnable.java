/*
 * Runnable that starts another device search by calling the update activity's triggerSearcher.
 */
package com.cyvolio.timealbum.ui.mine;

class RetryScanRunnable implements Runnable {
	final MineUpdateHardwareActivity activity;
	RetryScanRunnable(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.triggerSearcher();
	}
}
