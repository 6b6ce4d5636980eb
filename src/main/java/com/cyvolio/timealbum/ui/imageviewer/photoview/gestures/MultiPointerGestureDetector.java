/*
 * Extends the single-pointer drag and fling logic to multi-touch. It tracks one active pointer id
 * and makes getActiveX and getActiveY read that pointer's index. Each event first updates the id,
 * then recomputes the index, then runs the inherited handling. When the active finger lifts while
 * another finger stays down, tracking moves to the other finger, and lastX and lastY move with it
 * so the next drag delta does not jump.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.cyvolio.timealbum.ui.imageviewer.photoview.MotionEventUtils;

/**
 * 支持多重点的手势识别
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends BaseGestureDetector {
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Set to INVALID_POINTER_ID after ACTION_UP or ACTION_CANCEL, and back to pointer 0's id on
	 * ACTION_DOWN.
	 */
	private int activePointerId = INVALID_POINTER_ID;
	private int activePointerIndex = 0;

	public MultiPointerGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent ev) {
		try {
			// An invalid index, such as -1 from findPointerIndex, can throw here; the catch falls
			// back to the primary pointer.
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			final int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				activePointerId = INVALID_POINTER_ID;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				final int pointerIndex = MotionEventUtils.getPointerIndex(action);
				final int pointerId = ev.getPointerId(pointerIndex);
				if (pointerId == activePointerId) {
					// 这是我们的活动指针上去了。 选择一个新的活动指针并调整。
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = ev.getPointerId(newPointerIndex);
					lastX = ev.getX(newPointerIndex);
					lastY = ev.getY(newPointerIndex);
				}
				break;
			}

			// When the id is invalid, id 0 is looked up instead. The result is recomputed on every
			// event because pointer indices shift as fingers go down and up.
			activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pointer lookup that throws IllegalArgumentException drops the event, and the event
			// is reported as not consumed.
			return false;
		}
	}
}
