/*
 * Runs on the main thread after a year loads and passes the collection's files map to its
 * listener, if one is set.
 */
package com.cyvolio.timealbum.ui.timeline;

class DatesUpdateRunnable implements Runnable {
	final YearDataRunnable parent;

	DatesUpdateRunnable(YearDataRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.parent.collection.listener != null) {
			parent.parent.collection.listener
					.onFilesLoaded(parent.parent.collection.files);
		}
	}
}
