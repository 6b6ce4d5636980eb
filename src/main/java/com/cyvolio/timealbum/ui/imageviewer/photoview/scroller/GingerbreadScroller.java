/*
 * ScrollerCompat backed by OverScroller. fling therefore accepts overX and overY, which let a
 * fling travel past the min and max bounds by up to those amounts before it settles back. The
 * other methods forward straight to the same OverScroller.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScroller extends ScrollerCompat {

	/**
	 * Protected so that IceCreamSandwichScroller can step the same OverScroller directly.
	 */
	protected final OverScroller scroller;
	private boolean scrollFinishPending = false;

	public GingerbreadScroller(Context context) {
		scroller = new OverScroller(context);

	}

	@Override
	public boolean computeScrollOffset() {
		if (scrollFinishPending) {
			scroller.computeScrollOffset();
			scrollFinishPending = false;
		}
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int sourceX, int sourceY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY,
			int overX, int overY) {
		scroller.fling(sourceX, sourceY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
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
