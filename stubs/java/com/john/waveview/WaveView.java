/*
 * Stand-in for john's WaveView (com.john.waveview.WaveView), which no public registry serves: a
 * round gauge filled with water up to the progress (0 to 100), its surface drawn as a wave.
 */
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private int mProgress;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWaterPaint.setColor(Color.rgb(0x4F, 0xB3, 0xF6));
		mRimPaint.setColor(Color.rgb(0xD6, 0xEE, 0xFD));
	}

	/** The water level, from 0 (empty) to 100 (full). */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}


	/**
	 * This stub draws one still frame and nothing here schedules another draw, unlike the
	 * library's view, whose wave keeps moving on its own.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		float r = Math.min(w, h) / 2f;
		float cx = w / 2f, cy = h / 2f;
		canvas.drawCircle(cx, cy, r, mRimPaint);
		float level = cy + r - 2 * r * mProgress / 100f;
		float amplitude = mProgress == 0 || mProgress == 100 ? 0 : r * 0.06f;
		mPath.reset();
		mPath.moveTo(cx - r, level);
		for (float x = cx - r; x <= cx + r; x += 2) {
			mPath.lineTo(x, level + amplitude * (float) Math.sin((x - cx + r) / r * 2 * Math.PI));
		}
		mPath.lineTo(cx + r, cy + r);
		mPath.lineTo(cx - r, cy + r);
		mPath.close();
		canvas.save();
		Path circle = new Path();
		circle.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.clipPath(circle);
		canvas.drawPath(mPath, mWaterPaint);
		canvas.restore();
	}
}
