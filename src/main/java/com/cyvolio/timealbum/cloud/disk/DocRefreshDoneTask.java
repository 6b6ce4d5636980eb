/*
 * Runnable posted after a pull-down in edit mode; it only ends the list's refresh animation.
 */
package com.cyvolio.timealbum.cloud.disk;

class DocRefreshDoneTask implements Runnable {
	final DocRefreshListener listener;
	
	DocRefreshDoneTask(DocRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.listView.onRefreshComplete();
	}
}
