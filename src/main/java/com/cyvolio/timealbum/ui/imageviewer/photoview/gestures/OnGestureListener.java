/*
 * Callbacks a detector delivers: drag deltas, a fling start point with its velocities, and a pinch
 * scale factor around a focus point.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

public interface OnGestureListener {
	
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

}
