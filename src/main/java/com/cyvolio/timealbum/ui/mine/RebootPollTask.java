/*
 * Posted 10 seconds after an accepted reboot; it resends the reboot command through the callback's
 * activity.
 */
package com.cyvolio.timealbum.ui.mine;

class RebootPollTask implements Runnable {
	final RebootResponseCallback rebootCallback;
	RebootPollTask(RebootResponseCallback callback){
		rebootCallback = callback;
	}
	@Override
	public void run() {
		rebootCallback.activity.sendRebootCommand();
	}
}
