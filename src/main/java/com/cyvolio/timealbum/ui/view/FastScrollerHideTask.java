/*
 * Runnable that hides the panel's fast scroller view and plays the panel's hide animation on it.
 */
package com.cyvolio.timealbum.ui.view;

import android.view.View;

class FastScrollerHideTask implements Runnable {
	final ScrollPanelGridView panel;

	FastScrollerHideTask(ScrollPanelGridView panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Both steps are skipped when no hide animation is set or the view is not currently
		// visible.
		if (panel.fastScrollerHideAnimation != null && panel.fastScrollerView.getVisibility() == View.VISIBLE) {
			((FastScroller) panel.fastScrollerView).hide();
			panel.fastScrollerView.startAnimation(panel.fastScrollerHideAnimation);
		}
	}

}
