/*
 * Bridges ScaleGestureDetector callbacks to the owning detector's OnGestureListener, forwarding
 * each finite scale factor together with its focus point.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.view.ScaleGestureDetector;

class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final ScaleDragGestureDetector owner ;

	ScaleListener(ScaleDragGestureDetector owner){
		this.owner = owner ;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();

		// Returning false leaves the event unhandled, so the platform detector keeps accumulating
		// the factor until a finite one is accepted.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
			return false;
		}

		owner.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// NO-OP
	}
}
