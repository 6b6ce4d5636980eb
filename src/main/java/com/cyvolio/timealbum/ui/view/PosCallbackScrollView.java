/*
 * A ScrollView that passes every change of its scroll offset to one optional listener, after
 * ScrollView's own handling of the change.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PosCallbackScrollView extends ScrollView {

	private OnScrollPosChangeListener scrollListener;

	public PosCallbackScrollView(Context context) {
		super(context);
	}

	public PosCallbackScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosCallbackScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so ScrollView's own scroll handling is done before the listener is
		// called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollPosChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollPosChangeListener {

		/**
		 * 回调函数，当前的scroll view scroll pos变化时调用。
		 */
		public void onScrollPosChanged(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollPosChangeListener(OnScrollPosChangeListener listener) {
		// Only one listener is held; a new call replaces the previous one, and null stops the
		// callbacks.
		scrollListener = listener;
	}
}
