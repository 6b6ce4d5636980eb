/*
 * A Runnable whose run method has an empty body.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

public class SmoothAnimator implements Runnable {

	@Override
	public void run() {
	}

}
