/*
 * Runnable that waits 2.4 seconds, then queues a QueryUpgradeProgressRequestTask for the logged-in
 * user's id on RequestManager. Because the sleep blocks the calling thread, it belongs off the
 * main thread.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.task.QueryUpgradeProgressRequestTask;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class UpdateProgressPoller implements Runnable {
	final MineUpdateHardwareActivity activity;
	UpdateProgressPoller(MineUpdateHardwareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(2400L);
			QueryUpgradeProgressRequestTask rt = new QueryUpgradeProgressRequestTask(LoginHelper.getInstance().getUserInfo()
					.getUserId());
			RequestManager.getInstance().addRequest(rt);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
