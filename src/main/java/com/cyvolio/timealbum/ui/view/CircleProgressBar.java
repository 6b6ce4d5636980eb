/*
 * Draws the ImageView's own image first, then a thin track ring and a progress arc over it along
 * the view's edges.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A state icon inside a ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircleProgressBar extends ImageView {

	private int progress = 0;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor calls initPaints itself, as none delegates to another.
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CircleProgressBar(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		// A 2dp stroke, converted to pixels with the screen density.
		float stroke = 2 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.parseColor("#66ffffff"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(Color.parseColor("#387aff"));
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = progressPaint.getStrokeWidth() / 2;
		// Inset by half the stroke only; padding is not taken into account, so the ring runs along
		// the view's edge.
		ringBounds.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(ringBounds, 0, 360, false, trackPaint);
		// Float sweep from twelve o'clock: progress 30 gives 108 degrees, 100 a full ring.
		canvas.drawArc(ringBounds, -90, 360 * progress / 100f, false, progressPaint);
	}
}
