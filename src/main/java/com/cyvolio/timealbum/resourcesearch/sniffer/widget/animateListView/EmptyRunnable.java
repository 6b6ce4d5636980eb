/*
 * Runnable whose run method does nothing.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

public class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
