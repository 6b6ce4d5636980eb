package com.cyvolio.timealbum.ui.view;

import com.nostra13.universalimageloader.core.ImageLoader;

class ScrollStepRunnable implements Runnable {
	final ScrollPanelGridView panel;

	ScrollStepRunnable(ScrollPanelGridView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Consumes one queued offset per run, about every 30 ms.
		if (panel.scrollOffsets.size() > 0) {
			float yOffset = panel.scrollOffsets.remove(0);
			ImageLoader.getInstance().pause();
			panel.scrollByOffset(yOffset);
			// When the queue empties, resume() runs here and again on the next pass.
			if (panel.scrollOffsets.size() <= 0) {
				ImageLoader.getInstance().resume();
			}

			// schedule the next step while offsets remain
			panel.scrollHandler.removeCallbacks(this);
			panel.scrollHandler.postDelayed(this, 30);
		} else {
			ImageLoader.getInstance().resume();
		}
	}
}
