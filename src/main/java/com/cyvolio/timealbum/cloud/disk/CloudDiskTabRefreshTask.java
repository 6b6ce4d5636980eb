/*
 * Runnable that, when run, opens the path held in the tab event's tag in the child fragment stored
 * for the fragment's current tab.
 */
package com.cyvolio.timealbum.cloud.disk;

class CloudDiskTabRefreshTask implements Runnable {
	final CloudDiskFragment fragment;
	final CloudDiskEvent2 tab;
	
	CloudDiskTabRefreshTask(CloudDiskFragment fragment, CloudDiskEvent2 tab) {
		this.fragment = fragment;
		this.tab = tab;
	}

	@Override
	public void run() {
		fragment.fragments.get(fragment.currentTab).openReceivePath(tab.getTag());
	}
	
}
