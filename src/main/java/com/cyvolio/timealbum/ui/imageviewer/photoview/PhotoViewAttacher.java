/*
 * Keeps a PhotoView's drawn matrix as baseMatrix, the fit from updateBaseMatrix, followed by
 * suppMatrix. Drags, pinches, animated zooms and fling steps all change suppMatrix, then
 * checkAndApply clamps it and pushes the product to the view. onTouch passes each event to the
 * drag/scale detector and to a platform tap detector, whose callbacks land in onDrag, onScale,
 * onFling and TapListener. ZoomRunnable and FlingRunnable re-post themselves each frame and share
 * suppMatrix with touch handling, so reset and ACTION_DOWN stop a running fling first. checkBounds
 * also sets scrollEdge, which onDrag reads to hand the touch to the parent.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.cyvolio.timealbum.ui.imageviewer.photoview.gestures.GestureDetector;
import com.cyvolio.timealbum.ui.imageviewer.photoview.gestures.GestureDetectorFactory;
import com.cyvolio.timealbum.ui.imageviewer.photoview.gestures.OnGestureListener;
import com.cyvolio.timealbum.ui.imageviewer.photoview.scroller.ScrollerCompat;

/**
 * Turns the touches on a PhotoView into its image matrix: a base matrix that fits the picture in
 * the view, times the user's zoom and offset. While the picture is not wider than the view, or
 * a drag reaches its edge, the parent (a ViewPager) may take the touch and turn the page.
 */
class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	/**
	 * Limits of the user zoom held in suppMatrix, relative to the fitted size; a pinch may dip to
	 * about half of MIN_SCALE, and lifting the finger animates back to it.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;
	/**
	 * Milliseconds per animated zoom; ZoomRunnable's progress t reaches 1 after this long.
	 */
	private static final long ZOOM_DURATION = 200;

	/**
	 * Which horizontal picture edges sit at the view's edges after the last checkBounds; EDGE_BOTH
	 * also covers a picture no wider than the view.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView imageView;
	private final GestureDetector dragScaleDetector;
	private final android.view.GestureDetector tapDetector;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	/**
	 * Starts as EDGE_BOTH, so before any bounds check a drag is released to the parent.
	 */
	private int scrollEdge = EDGE_BOTH;
	/**
	 * The fling in progress, or null; replaced by each onFling and cleared by cancelFling.
	 */
	private FlingRunnable currentFling;

	PhotoViewCallbacks.OnPhotoTapListener photoTapListener;
	PhotoViewCallbacks.OnViewTapListener viewTapListener;

	PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// Takes the view's single touch listener slot, so another listener set on the view later
		// replaces this one.
		imageView.setOnTouchListener(this);
		dragScaleDetector = GestureDetectorFactory.create(imageView.getContext(), this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(), new TapListener());
	}

	/**
	 * A new picture or size: fit it again, with no zoom.
	 */
	void reset() {
		// A fling left running would keep moving the new picture, so it is stopped before the base
		// is rebuilt.
		cancelFling();
		updateBaseMatrix();
		suppMatrix.reset();
		applyMatrix();
	}

	float getScale() {
		// Reads suppMatrix only, so 1.0 means the fitted size; sqrt(scaleX² + skewY²) is the
		// length of the mapped x axis, e.g. scaleX 2 and skewY 0 give 2.
		suppMatrix.getValues(matrixValues);
		return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
				+ matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
	}

	void setScale(float scale, boolean animate) {
		setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
	}

	void setScale(float scale, float focusX, float focusY, boolean animate) {
		// Clamped first: 5 becomes 3 and 0.5 becomes 1.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		if (animate) {
			imageView.post(new ZoomRunnable(getScale(), scale, focusX, focusY));
		} else {
			// Replaces suppMatrix outright, dropping any pan; checkBounds then re-centres or pins
			// the edges.
			suppMatrix.setScale(scale, scale, focusX, focusY);
			checkAndApply();
		}
	}

	RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Fills shared fields, so the returned RectF is overwritten by the next call.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	void cancelFling() {
		if (currentFling != null) {
			currentFling.cancel();
			currentFling = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With no picture only taps are detected, and the parent stays free to intercept.
		if (imageView.getDrawable() == null) {
			return tapDetector.onTouchEvent(ev);
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// Each gesture first claims the touch from the parent; onDrag hands it back at an
				// edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pinch that ended below the fitted size animates back to 1.0 about the picture's
			// centre.
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					v.post(new ZoomRunnable(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
				}
			}
			break;
		}
		// Both detectors see every event, but only the drag/scale result is returned.
		boolean handled = dragScaleDetector.onTouchEvent(ev);
		tapDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drag events during a pinch are ignored, so only the scale changes the matrix.
		if (dragScaleDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndApply();
		// At the edge the drag is taken as a page turn.
		ViewParent parent = imageView.getParent();
		// scrollEdge is the value checkBounds just set. With the left edge reached (EDGE_LEFT), a
		// drag of dx = 5 releases the touch, while dx = -5 keeps it and pans; moves under one
		// pixel keep it.
		if (parent != null && (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
				|| (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// An earlier fling was already stopped at this gesture's ACTION_DOWN.
		currentFling = new FlingRunnable();
		if (currentFling.start((int) velocityX, (int) velocityY)) {
			imageView.post(currentFling);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Growth is allowed while the scale is below MAX_SCALE, shrinking while above half of
		// MIN_SCALE; outside that, only a factor back toward the range applies. At 3.0 a factor of
		// 1.1 is dropped but 0.9 applies; a step starting inside may overshoot a little.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndApply();
		}
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Without a drawable, a laid-out size or a positive intrinsic size, the base stays
		// identity.
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER scales uniformly to fit inside and centres: a 2000x1000 picture in a 1000x1000
		// view gets scale 0.5, drawn 1000x500 with top 250.
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private void checkAndApply() {
		checkBounds();
		applyMatrix();
	}

	private void applyMatrix() {
		// suppMatrix comes after baseMatrix, so zoom focus points and pans are in view pixels.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * Keeps the picture on screen: centred along an axis where it is smaller than the view,
	 * its edges at or past the view's where it is larger. Records which horizontal edge is reached.
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		float viewHeight = imageView.getHeight(), viewWidth = imageView.getWidth();
		float deltaX = 0, deltaY = 0;

		if (height <= viewHeight) {
			// Shorter than the view: centre it. View 1000, picture 500 tall with top 100 gives
			// deltaY = 250 - 100 = 150.
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		// The correction goes into suppMatrix, so it carries into later gestures.
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Single taps go to the listeners; a double tap steps the zoom 1 -> 1.75 -> 3 -> 1; a long
	 * press is the view's long click.
	 */
	private class TapListener extends SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			RectF rect = getDisplayRect();
			// A tap at x 300 on a picture drawn from 100 to 500 reports 0.5. Taps off the picture,
			// or with no photo listener, fall through to the view listener.
			if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
				photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
						(e.getY() - rect.top) / rect.height());
				return true;
			}
			if (viewTapListener != null) {
				viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				return true;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (imageView.getDrawable() == null) {
				return false;
			}
			float scale = getScale();
			float target;
			// Thresholds, not exact steps: a pinched 1.5 goes to 1.75, 2.0 goes to 3, and only 3
			// or more returns to 1.
			if (scale < MID_SCALE) {
				target = MID_SCALE;
			} else if (scale < MAX_SCALE) {
				target = MAX_SCALE;
			} else {
				target = MIN_SCALE;
			}
			// Zooms about the tap point, so the tapped spot stays put as far as checkBounds
			// allows.
			imageView.post(new ZoomRunnable(scale, target, e.getX(), e.getY()));
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (imageView.isLongClickable()) {
				imageView.performLongClick();
			}
		}
	}

	private class ZoomRunnable implements Runnable {
		private final float from, to, focusX, focusY;
		private final long startTime = System.currentTimeMillis();
		private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

		ZoomRunnable(float from, float to, float focusX, float focusY) {
			this.from = from;
			this.to = to;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// Elapsed fraction of ZOOM_DURATION, capped at 1 so the last frame lands exactly on
			// to.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = from + (to - from) * interpolator.getInterpolation(t);
			// Scales by wanted over current scale, keeping pans in suppMatrix. From 1 to 1.75, an
			// interpolation of 0.5 wants 1.375; at current 1.2 the factor is about 1.146.
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndApply();
			// Stops re-posting once t reaches 1.
			if (t < 1f) {
				imageView.postOnAnimation(this);
			}
		}
	}

	private class FlingRunnable implements Runnable {
		private final ScrollerCompat scroller = ScrollerCompat.getScroller(imageView.getContext());
		private int currentX, currentY;

		/**
		 * Velocities come negated from the detector: the scroller moves a point opposite to the
		 * picture. Returns false when the picture has no room to move.
		 */
		boolean start(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return false;
			}
			int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
			// Scroll position is the picture's offset past the view's top-left: left -200 gives
			// startX 200; the range is how much the picture exceeds the view.
			int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
			if (maxX == 0 && maxY == 0) {
				return false;
			}
			currentX = startX;
			currentY = startY;
			// overX and overY are 0, so the fling stops at the range ends.
			scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
			return true;
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			// Ends without re-posting once the scroller stops; cancel forces that.
			if (scroller.isFinished() || !scroller.computeScrollOffset()) {
				return;
			}
			int newX = scroller.getCurrX(), newY = scroller.getCurrY();
			// The picture moves opposite to the scroll position by the change since the last
			// frame: 200 to 230 moves it 30 px left.
			suppMatrix.postTranslate(currentX - newX, currentY - newY);
			checkAndApply();
			currentX = newX;
			currentY = newY;
			imageView.postOnAnimation(this);
		}
	}
}
