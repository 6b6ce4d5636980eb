/*
 * Background loop that checks the fragment's status view every 500 ms until the thread is
 * interrupted. While the view's tag equals Integer 1, it sends message 1 to a StatusHandler bound
 * to the main looper; otherwise it resets initStateCount to 0.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.os.Looper;

import com.cyvolio.library.utils.XLLog;

class StatusPollThread implements Runnable {

    final XZBMainFragment fragment;

    StatusPollThread(XZBMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void run() {
        fragment.statusHandler = fragment.new StatusHandler(Looper.getMainLooper());
        // Checks the status view every 500 ms for as long as the thread lives
        while (!Thread.currentThread().isInterrupted()) {
            if (fragment.statusView.getTag() != null && fragment.statusView.getTag().equals(1)) {
                XLLog.d(XZBMainFragment.TAG, "初始化状态 currentTag = " + fragment.statusView.getTag());
                fragment.statusHandler.obtainMessage(1).sendToTarget();
            } else {
                fragment.initStateCount = 0;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag when it throws, so the flag is set again before
                // returning, for any code that checks it.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
}
