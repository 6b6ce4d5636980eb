/*
 * After rows are prepended, selects the row that was first visible before. For example, with 14
 * rows, an old count of 10 and first visible row 0, it selects row 4.
 */
package com.cyvolio.timealbum.ui.timeline;

class ScrollToRunnable implements Runnable {

	final TimelineAdapter adapter;
	final int position;

	ScrollToRunnable(TimelineAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void run() {
		adapter.listView.setSelection(adapter.items.size() - position + adapter.listView.getFirstVisiblePosition());
	}

}
