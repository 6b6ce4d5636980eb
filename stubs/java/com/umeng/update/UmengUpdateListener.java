/*
 * Stand-in for the Umeng update SDK's check listener (com.umeng.update.UmengUpdateListener).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** status: 0 an update is there, 1 none, 2 not on Wi-Fi, 3 timed out. */
	void onUpdateReturned(int status, UpdateResponse response);
}
