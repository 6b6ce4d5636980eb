/*
 * A TextView that always reports itself as focused and passes focus changes on to TextView only
 * when focus is gained. Features that run only on a focused TextView, such as marquee scrolling,
 * therefore keep running.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollAlwaysTextView extends TextView {
	public ScrollAlwaysTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScrollAlwaysTextView(Context context, AttributeSet attrs) {
		// Passing textViewStyle as the default style attribute styles this view like a normal
		// TextView.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ScrollAlwaysTextView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Focus-loss events never reach TextView.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
