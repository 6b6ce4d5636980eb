/*
 * Draws a 240-degree ring in onDraw and holds a pointer image and two stacked texts in a
 * FrameLayout. setCurrentViewMode sets the pointer angle and speed text from the values stored
 * earlier, so setCurrentValue and setUptoValue must come first. Modes 6 and 7 animate the pointer
 * and hand over to end runnables. The ring's colour follows the mode of the last call.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;

/**
 * The broadband speed-up dial: a ring with a pointer and the speed in its middle. Modes: 1
 * querying, 2 normal speed, 3 sped up, 4 not supported, 5 query failed, 6 the pointer swinging
 * up (then 3), 7 swinging down (then 2).
 */
public class AnnularProgressView extends FrameLayout {

	public static final String TAG = "AnnularProgressView";
	/**
	 * Length in milliseconds of the swing in modes 6 and 7.
	 */
	private static final long POINTER_DURATION = 600;
	/**
	 * The two rests lie 120 degrees either side of the image's unrotated direction, the same 240
	 * degrees the ring spans.
	 */
	private static final float LOW_ANGLE = -120f;
	private static final float HIGH_ANGLE = 120f;

	ImageView pointerImageView;
	private final TextView valueText;
	private final TextView operatorText;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringBounds = new RectF();
	private int currentValue;
	private int uptoValue;
	private int viewMode = 0;

	public AnnularProgressView(Context context) {
		this(context, null);
	}

	public AnnularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default; without this the ring would never be drawn.
		setWillNotDraw(false);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);

		pointerImageView = new ImageView(context);
		pointerImageView.setImageResource(R.drawable.kuainiao_ani_pointer_1);
		addView(pointerImageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText = new TextView(context);
		valueText.setTextSize(24);
		operatorText = new TextView(context);
		operatorText.setTextSize(12);
		texts.addView(valueText);
		texts.addView(operatorText);
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		addView(texts, textParams);
	}

	public void setCurrentValue(int value) {
		this.currentValue = value;
	}

	public void setUptoValue(int value) {
		this.uptoValue = value;
	}

	public void setOperators(String operators) {
		operatorText.setText(operators);
	}

	public int getCurrentViewMode() {
		return viewMode;
	}

	public void setCurrentViewMode(int mode) {
		viewMode = mode;
		// Cancelling a running swing also keeps its end action from running, as that action runs
		// only when the animation finishes normally, so it cannot override this mode.
		pointerImageView.animate().cancel();
		switch (mode) {
		case 2:
			pointerImageView.setRotation(LOW_ANGLE);
			valueText.setText(currentValue + "M");
			break;
		case 3:
			pointerImageView.setRotation(HIGH_ANGLE);
			valueText.setText(uptoValue + "M");
			break;
		case 6:
			valueText.setText(uptoValue + "M");
			pointerImageView.setRotation(LOW_ANGLE);
			pointerImageView.animate().rotation(HIGH_ANGLE).setDuration(POINTER_DURATION)
					.withEndAction(new SpeedupAnimEndRunnable(this)).start();
			break;
		case 7:
			valueText.setText(currentValue + "M");
			pointerImageView.setRotation(HIGH_ANGLE);
			pointerImageView.animate().rotation(LOW_ANGLE).setDuration(POINTER_DURATION)
					.withEndAction(new SpeeddownAnimEndRunnable(this)).start();
			break;
		default:
			// querying, not supported, failed: the pointer rests at the start
			pointerImageView.setRotation(LOW_ANGLE);
			// Covers 1 and every other value, 0, 4 and 5 included; only mode 1 gets the dots.
			valueText.setText(mode == 1 ? "..." : "--");
			break;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = ringPaint.getStrokeWidth() / 2;
		// A circle in the smaller side, inset by half the stroke so it stays inside: a 200 by 300
		// view with a 16-pixel stroke gets a 184-pixel circle at left 8, top 58.
		float size = Math.min(getWidth(), getHeight()) - 2 * half;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		ringBounds.set(left, top, left + size, top + size);
		boolean fast = viewMode == 3 || viewMode == 6;
		boolean broken = viewMode == 4 || viewMode == 5;
		ringPaint.setColor(broken ? Color.LTGRAY : (fast ? 0xFFFF8A00 : 0xFF387AFF));
		// Canvas angles run clockwise from three o'clock, so 150 through 390 degrees leaves a
		// 120-degree gap centred at the bottom.
		canvas.drawArc(ringBounds, 150, 240, false, ringPaint);
	}
}
