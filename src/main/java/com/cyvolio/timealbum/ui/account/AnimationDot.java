/*
 * TextView that animates a row of one to three dots after a fixed front text. startAnimation posts
 * a message to a handler, which appends dotCount dots to frontText, shows the result and reposts
 * itself every 250 ms; stopAnimation and hideDots remove the pending message to end the loop.
 */
package com.cyvolio.timealbum.ui.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 代替loading...动画，用来实现加载时loading.的动画效果
 *
 */
public class AnimationDot extends TextView {
	private static final int MSG_ANIMATE = 506428;
	private static final int DOT_INTERVAL_MS = 250;

	private static final int MIN_DOT_COUNT = 1;
	private static final int MAX_DOT_COUNT = 3;

	/**
	 * 0 before the first tick, then cycles 1, 2, 3 while animating; it is not reset on restart, so
	 * a new animation continues from the last count.
	 */
	private int dotCount;

	private String frontText = "";

	private Handler handler;

	private static class DotAnimationHandler extends Handler {

		/**
		 * A weak reference so a pending message does not keep a detached view alive; once the view
		 * is collected, the loop ends.
		 */
		private WeakReference<AnimationDot> dotViewRef;

		public DotAnimationHandler(AnimationDot dotView) {
			this.dotViewRef = new WeakReference<AnimationDot>(dotView);
		}

		public void handleMessage(Message msg) {
			AnimationDot dotView = dotViewRef.get();
			if (dotView != null) {
				switch (msg.what) {
				case MSG_ANIMATE:
					String strText = dotView.frontText;
					// Example with frontText "loading": counts 1, 2, 3 give "loading.",
					// "loading..", "loading..."; the next increment reaches 4, wraps to 1 and the
					// cycle restarts.
					++dotView.dotCount;
					if (dotView.dotCount > AnimationDot.MAX_DOT_COUNT) {
						dotView.dotCount = AnimationDot.MIN_DOT_COUNT;
					} else if (dotView.dotCount < AnimationDot.MIN_DOT_COUNT) {
                        dotView.dotCount = AnimationDot.MAX_DOT_COUNT;
                    }
					for (int i = 1; i <= dotView.dotCount; ++i) {
						strText += ".";
					}
					dotView.setText(strText);

					sendEmptyMessageDelayed(MSG_ANIMATE, DOT_INTERVAL_MS);
					break;
				}
			}
		}

	}

	public AnimationDot(Context context) {
		super(context);
		initState();
	}

	public AnimationDot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initState();
	}

	public AnimationDot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initState();
	}

	private void initState() {
		dotCount = 0;
		if (handler == null)
			handler = new DotAnimationHandler(this);
	}

	public void setFrontText(String front) {
		// A null argument keeps the previous text; the new text appears on the next tick or on
		// stopAnimation.
		if (front != null)
			frontText = front;
	}

	/**
	 * 开始点的动画
	 */
	public void startAnimation() {
		setVisibility(View.VISIBLE);
		// Clearing any pending message first keeps a single repost chain running, so repeated
		// calls do not speed up the animation.
		handler.removeMessages(MSG_ANIMATE);
		handler.sendEmptyMessage(MSG_ANIMATE);
	}

	/**
	 * 停止.的动画效果，显示正常的文字
	 */
	public void stopAnimation() {
		if (handler != null) {
			handler.removeMessages(MSG_ANIMATE);
		}
		setText(frontText);
	}

	/**
	 * 停止动画并隐藏
	 */
	public void hideDots(){
		if (handler != null) {
			handler.removeMessages(MSG_ANIMATE);
		}
		// The last dotted text stays set while the view is hidden.
		setVisibility(View.GONE);
	}
	
}
