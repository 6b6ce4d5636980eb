/*
 * Stand-in for kyleduo's SwitchButton (com.kyleduo.switchbutton.SwitchButton), which no public
 * registry serves in the version the app calls: an on/off switch drawn as a rounded track with a
 * round thumb; a tap toggles it and tells the OnCheckedChangeListener.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	private static final int TRACK_ON = Color.rgb(0x2F, 0x9E, 0xF4);
	private static final int TRACK_OFF = Color.rgb(0xC8, 0xC8, 0xC8);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	/**
	 * Sets the state; with trigger false the listener is not told (a state read from settings).
	 */
	public void setChecked(boolean checked, boolean trigger) {
		if (trigger) {
			setChecked(checked);
			return;
		}
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(mListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft(), top = getPaddingTop();
		float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2f;
		mPaint.setAlpha(255);
		mPaint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
		if (!isEnabled()) {
			mPaint.setAlpha(0x80);
		}
		mRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float inset = radius * 0.12f;
		float cx = isChecked() ? right - radius : left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
	}
}
