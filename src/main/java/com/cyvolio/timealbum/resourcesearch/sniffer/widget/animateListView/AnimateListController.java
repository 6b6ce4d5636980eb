/*
 * Wraps an AnimateListView so that the adapter can read and reset its animation state.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

/**
 * 对AnimateListView的简单封装
 * 
 */
public class AnimateListController {
	private AnimateListView listView;

	public AnimateListController(AnimateListView listView) {
		this.listView = listView;
	}

	public boolean isAnimating() {
		return listView.animating;
	}

	public void reset() {
		// Zeroing lastHeight makes the next layout treat the full height as growth.
		listView.animating = false;
		listView.lastHeight = 0;
	}

}
