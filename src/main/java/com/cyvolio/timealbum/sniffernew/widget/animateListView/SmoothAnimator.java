/*
 * A Runnable whose run method is empty, so running it does nothing.
 */
package com.cyvolio.timealbum.sniffernew.widget.animateListView;

public class SmoothAnimator implements Runnable{
	@Override
	public void run() {
	}
}
