/*
 * Draws a full track ring and, over it, an arc from twelve o'clock clockwise whose sweep is
 * progress over max of 360 degrees.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose filled arc, from the top clockwise, shows progress of max.
 */
public class ArcProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ArcProgressBar(Context context) {
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0xFFDDDDDD);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.rgb(0x38, 0x7A, 0xFF));
	}

	public void setMax(int max) {
		// At least 1, so onDraw never divides by zero.
		this.max = Math.max(1, max);
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		// Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = trackPaint.getStrokeWidth() / 2;
		// Inset by padding and half the stroke so the stroke is not clipped; a view that is not
		// square gives an oval.
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		// Float sweep: progress 25 of max 200 draws 45 degrees.
		canvas.drawArc(bounds, -90, 360f * progress / max, false, arcPaint);
	}
}
