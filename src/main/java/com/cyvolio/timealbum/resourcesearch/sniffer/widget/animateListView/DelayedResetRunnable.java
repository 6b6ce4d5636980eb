/*
 * Counts finished item animations of an AnimationAdapter wave and resets the wave once all of them
 * have finished.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

class DelayedResetRunnable implements Runnable {
	final AnimationAdapter adapter;

	DelayedResetRunnable(AnimationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.pendingCount++;
		// Equal counts mean no animation of this wave is still running; moving
		// lastAnimatedPosition to the last visible row stops those rows from animating again.
		if (adapter.animatedCount == adapter.pendingCount) {
			adapter.animatedCount = 0;
			adapter.pendingCount = 0;
			adapter.animationStartTime = -1;

			adapter.lastAnimatedPosition = adapter.listView.getLastVisiblePosition();
		}
	}
}
