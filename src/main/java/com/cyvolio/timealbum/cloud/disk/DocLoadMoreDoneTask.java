/*
 * Runnable posted after a pull-up in edit mode; it only ends the list's refresh animation.
 */
package com.cyvolio.timealbum.cloud.disk;

class DocLoadMoreDoneTask implements Runnable {
	final DocRefreshListener listener;
	
	DocLoadMoreDoneTask(DocRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.listView.onRefreshComplete();
	}
	
}
