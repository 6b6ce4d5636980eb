package com.cyvolio.timealbum.ui.imageviewer.photoview;

import android.view.MotionEvent;

/**
 * Reads the pointer index packed into a multi-touch action.
 */
public final class MotionEventUtils {

	private MotionEventUtils() {
	}

	public static int getPointerIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
