/*
 * Adds pinch scaling to the multi-pointer detector. Each event goes first to an Android
 * ScaleGestureDetector, whose ScaleListener forwards scale factors, and then through the inherited
 * drag and fling handling.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 支持多重点的手势识别，包括缩放检测
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleDragGestureDetector extends MultiPointerGestureDetector {

	protected final ScaleGestureDetector scaleDetector;

	public ScaleDragGestureDetector(Context context) {
		super(context);

		ScaleListener mScaleListener = new ScaleListener(this);
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fed first, and its result is ignored, so drag handling still runs during a pinch;
		// isScaling exposes whether a pinch is in progress.
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

}
