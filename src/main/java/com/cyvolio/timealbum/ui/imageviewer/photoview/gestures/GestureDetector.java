/*
 * Contract the detectors share: take a listener, consume touch events, and report whether a scale
 * is in progress.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	void setListener(OnGestureListener listener);

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

}
