/*
 * Chooses one of three scroller subclasses by the running SDK level and exposes the calls
 * FlingRunnable makes: fling to start, computeScrollOffset and getCurrX/getCurrY each frame,
 * forceFinished to stop, isFinished to test.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.scroller;

import android.content.Context;
import android.os.Build;

/**
 * The fling scroller behind a PhotoView, on top of whichever scroller the platform has.
 */
public abstract class ScrollerCompat {

	public static ScrollerCompat getScroller(Context context) {
		// Below API 9, pre-Gingerbread; below 14, Gingerbread; otherwise Ice Cream Sandwich.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return new PreGingerbreadScroller(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new GingerbreadScroller(context);
		}
		return new IceCreamSandwichScroller(context);
	}

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
			int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
