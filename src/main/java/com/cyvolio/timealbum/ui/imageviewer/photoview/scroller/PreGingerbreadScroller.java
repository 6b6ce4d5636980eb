/*
 * ScrollerCompat backed by the plain android.widget.Scroller, with each method forwarding to the
 * matching Scroller call.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

public class PreGingerbreadScroller extends ScrollerCompat {

	private final Scroller scroller;

	public PreGingerbreadScroller(Context context) {
		scroller = new Scroller(context);

	}

	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int sourceX, int sourceY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		// Scroller.fling takes no overscroll arguments, so overX and overY are dropped, and the
		// fling stays within minX..maxX and minY..maxY.
		scroller.fling(sourceX, sourceY, velocityX, velocityY, minX, maxX, minY,
				maxY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}
}
