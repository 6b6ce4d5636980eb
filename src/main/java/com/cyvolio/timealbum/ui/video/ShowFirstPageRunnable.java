/*
 * Runnable that, each time it runs, calls the activity's onLoadMore with 0.
 */
package com.cyvolio.timealbum.ui.video;

class ShowFirstPageRunnable implements Runnable {
	final VideoFileViewActivity activity;

	ShowFirstPageRunnable(VideoFileViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onLoadMore(0);
	}
}
