/*
 * A draggable scroll thumb for an AbsListView, built from an inflated layout holding a bubble, a
 * handle and two text views. Once setAbsListView is called, list scrolls move the bubble and
 * handle to the matching fraction of this view's height. A drag on this view moves them too and
 * selects the list item at that fraction. Lifting the finger posts a delayed hide that slides the
 * handle out. Both directions scale by viewHeight from onSizeChanged. Until a list is attached,
 * touches go to LinearLayout and show or hide only toggle visibility.
 */
package com.cyvolio.timealbum.ui.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.DimenUtil;

public class FastScroller extends LinearLayout {
	private static final int ANIMATION_DURATION_MS = 100;
	private static final String SCALE_X_PROPERTY = "scaleX";
	private static final String SCALE_Y_PROPERTY = "scaleY";
	private static final String ALPHA_PROPERTY = "alpha";

	/**
	 * Wait between lifting the finger and the handle starting to slide away.
	 */
	private static final int HIDE_DELAY_MS = 1000;
	/**
	 * Pixel tolerance for treating the bubble as touching the bottom edge when a drag is turned
	 * into a list position.
	 */
	private static final int BUBBLE_EDGE_OFFSET = 5;

	private View bubble;
	View handle;
	private TextView textView1;
	private TextView textView2;
	/**
	 * Height last reported by onSizeChanged; each pixel-to-position mapping divides by it or
	 * scales by it.
	 */
	private int viewHeight;
	AnimatorSet animatorSet = null;
	private AnimatorListenerAdapter hideListener = new FastScrollerAnimListener(this);
	private AbsListView absListView;
	
	public TextView getTextView1() {
		return textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	private final ScrollListener scrollListener = new ScrollListener();
	private final HideRunnable hideRunnable = new HideRunnable();

	public FastScroller(Context context) {
		this(context, null);
	}

	public FastScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FastScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Clipping is turned off so the bubble and handle may draw outside their own bounds; the
	 * inflated layout must provide every id looked up below.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		setClipChildren(false);
		
		setBackgroundResource(R.drawable.scroll_thumb_bg);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.fastscroller, this);

		bubble = findViewById(R.id.fastscroller_bubble);
		handle = findViewById(R.id.fastscroller_handle);

		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
	}

	public void setText1(CharSequence charSequence) {
		textView1.setText(charSequence);
	}

	public void setText2(CharSequence charSequence) {
		textView2.setText(charSequence);
	}

	/**
	 * Acts only when the handle is not already visible; with a list attached, any running handle
	 * animation is cancelled and the handle slides in from 100 dp right while fading in over 100
	 * ms.
	 */
	public void show() {
		if(handle.getVisibility() != View.VISIBLE) {
			handle.setVisibility(VISIBLE);
			if (absListView != null) {
				handle.animate().cancel();
				handle.setTranslationX(DimenUtil.dpToPx(
						getContext(), 100f));
				handle.animate().translationX(0).alpha(1).setDuration(100)
						.setListener(null).start();
			}
		}
	}
	
	/**
	 * With a list attached, the handle slides 100 dp right and fades out, and hideListener
	 * receives the animation's events; without a list it is made GONE at once.
	 */
	public void hide() {
		if (absListView != null) {
			handle.animate()
					.cancel();
			handle.animate()
					.translationX(DimenUtil.dpToPx(getContext(), 100f))
					.alpha(0).setDuration(100)
					.setListener(hideListener).start();
		} else
			handle.setVisibility(View.GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
	}

	/**
	 * Turns y into a fraction of the height and places bubble and handle at that fraction of their
	 * own free travel, clamped to stay inside; e.g. height 1000, bubble height 100, y 500 gives
	 * fraction 0.5 and bubble y 450.
	 */
	private void setPosition(float y) {
		float position = y / viewHeight;
		int bubbleHeight = bubble.getHeight();
		bubble.setY(clamp(0, viewHeight - bubbleHeight,
				(int) ((viewHeight - bubbleHeight) * position)));
		
		int handleHeight = handle.getHeight();
		handle.setY(clamp(0, viewHeight - handleHeight,
				(int) ((viewHeight - handleHeight) * position)));
	}

	private int clamp(int min, int max, int value) {
		return Math.min(Math.max(min, value), max);
	}

	/**
	 * Installs the inner listener as the list's scroll listener, replacing any set before; the
	 * argument must not be null.
	 */
	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
		this.absListView.setOnScrollListener(scrollListener);
	}

	private class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			final int lastVisibleItem = firstVisibleItem + visibleItemCount;
			int numberOfItems = absListView.getAdapter()
					.getCount();
			// When the last item is on screen, the fraction is pinned to (n-1)/n so the thumb
			// reaches the bottom; e.g. 100 items, first visible 95, 5 visible gives 99/100.
			if (firstVisibleItem == 0)
				firstVisibleItem = 0;
			else if (lastVisibleItem == numberOfItems)
				firstVisibleItem = numberOfItems - 1;
			final float position = (float) firstVisibleItem / numberOfItems;
			setPosition(position * viewHeight);
		}
	}

	private void cancelAnimations() {
		if (animatorSet != null)
			animatorSet.cancel();
		handle.animate().cancel();
	}

	private void setAbsListViewPosition(float y) {
		if (absListView != null) {
			final int itemCount = absListView.getAdapter().getCount();
			float targetPos;
			// A bubble at the top selects item 0, and one within BUBBLE_EDGE_OFFSET of the bottom
			// selects the last item, so both ends stay reachable despite rounding; otherwise y 250
			// of 1000 with 200 items selects item 50.
			if (bubble.getY() == 0)
				targetPos = 0;
			else if (bubble.getY() + bubble.getHeight() >= viewHeight
					- BUBBLE_EDGE_OFFSET)
				targetPos = 1;
			else
				targetPos = y / viewHeight;

			int target = clamp(0, itemCount - 1,
					(int) (targetPos * itemCount));
			absListView.setSelection(target);
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		if (absListView == null)
			return super.onTouchEvent(event);
		// Down and move drag the thumb and the list together, after cancelling a pending hide and
		// any running animation; up schedules a hide after HIDE_DELAY_MS.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			setPosition(event.getY());
			cancelAnimations();
			getHandler().removeCallbacks(hideRunnable);
			if(handle.getVisibility() != VISIBLE)
				show();
			setAbsListViewPosition(event.getY());
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			getHandler().postDelayed(hideRunnable, HIDE_DELAY_MS);
			return true;
		} else
			return super.onTouchEvent(event);

	}

	private class HideRunnable implements Runnable {
		@Override
		public void run() {
			hide();
		}
	}
}
