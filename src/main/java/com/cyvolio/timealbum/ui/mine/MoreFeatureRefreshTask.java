/*
 * Runnable that sends the reboot command through the more-features activity each time it runs.
 */
package com.cyvolio.timealbum.ui.mine;

class MoreFeatureRefreshTask implements Runnable{
	final MineMoreFeatureActivity activity;
	MoreFeatureRefreshTask(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	@Override
	public void run() {
		activity.sendRebootCommand();
	}
}
