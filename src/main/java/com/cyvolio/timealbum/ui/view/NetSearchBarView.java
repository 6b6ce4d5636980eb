/*
 * An EditText that paints a filled progress rectangle across its own area after its normal
 * drawing. The setters only store values and do not redraw, so a new value appears on the next
 * draw of the view.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class NetSearchBarView extends EditText {

	private int progressColor;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int progress;

	public NetSearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetSearchBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetSearchBarView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(progressColor);
		// The fill spans a fraction of the width: a 400px-wide view at progress 25 fills 0 to
		// 100px. It is drawn after super, so it lies over the text; the default color 0 is fully
		// transparent.
		canvas.drawRect(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight(), paint);
	}

	/**
	 * 设置进度，进度的范围[0,100]。
	 */
	public void setProgress(int progress) {
		// The value is stored unclamped, so 150 would draw the rectangle past the view's right
		// edge.
		this.progress = progress;
	}

	public int getProgress() {
		return this.progress;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

}
