package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with a scroll panel at its right edge: while the grid scrolls the panel shows where it
 * is (the callback writes the text, such as the date of the first visible cell), and dragging the
 * panel jumps through the grid. The panel hides itself a while after scrolling stops.
 */
public class ScrollPanelGridView extends GridView {

	private static final long HIDE_DELAY_MS = 1500;
	private static final int STEP_COUNT = 4;

	public enum ScrollState {
		STOP, UP, DOWN
	}

	/**
	 * The way the grid moves, told to the position listener when it changes.
	 */
	public enum ScrollPanelItem {
		UP, DOWN
	}

	public interface ScrollPanelCallback {
		void updateFastScrollerText(ScrollPanelGridView view, int position, View fastScroller);
	}

	boolean touching = false;
	final List<Float> scrollOffsets = new ArrayList<Float>();
	final Handler scrollHandler = new Handler(Looper.getMainLooper());
	Animation fastScrollerHideAnimation;
	View fastScrollerView;
	private final Runnable hideTask = new FastScrollerHideTask(this);
	private final Runnable scrollStep = new ScrollStepRunnable(this);
	private ScrollPanelCallback scrollPanelCallback;
	private PanelEventListener positionListener;
	private int lastFirstPosition = -1;
	private ScrollPanelItem direction;

	public ScrollPanelGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fastScrollerHideAnimation = new AlphaAnimation(1f, 0f);
		fastScrollerHideAnimation.setDuration(200);
	}

	public void setScrollViewCallbacks(ScrollPanelCallback callback) {
		this.scrollPanelCallback = callback;
	}

	public void setOnPositionChangedListener(PanelEventListener listener) {
		this.positionListener = listener;
	}

	/**
	 * The panel goes into the frame that holds this grid.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (fastScrollerView == null && getParent() instanceof FrameLayout) {
			FastScroller scroller = new FastScroller(getContext());
			scroller.setVisibility(View.GONE);
			scroller.setOnTouchListener(new ScrollPanelTouchListener(this));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
			((FrameLayout) getParent()).addView(scroller, lp);
			fastScrollerView = scroller;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		scrollHandler.removeCallbacks(hideTask);
		scrollHandler.removeCallbacks(scrollStep);
		super.onDetachedFromWindow();
	}

	/**
	 * AbsListView calls this after each scroll step.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int first = getFirstVisiblePosition();
		if (first == lastFirstPosition || getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		ScrollPanelItem newDirection = first > lastFirstPosition ? ScrollPanelItem.DOWN : ScrollPanelItem.UP;
		boolean firstScroll = lastFirstPosition == -1;
		lastFirstPosition = first;
		if (firstScroll) {
			return;
		}
		if (newDirection != direction && positionListener != null) {
			positionListener.onItemSelected(newDirection);
		}
		direction = newDirection;
		updatePanel(first);
		keepVisible();
		if (!touching) {
			scrollHandler.postDelayed(hideTask, HIDE_DELAY_MS);
		}
	}

	private void updatePanel(int position) {
		if (fastScrollerView == null) {
			return;
		}
		if (scrollPanelCallback != null) {
			scrollPanelCallback.updateFastScrollerText(this, position, fastScrollerView);
		}
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (count > 1) {
			View handle = ((FastScroller) fastScrollerView).handle;
			float travel = fastScrollerView.getHeight() - handle.getHeight();
			handle.setY(travel * position / (count - 1));
		}
	}

	/**
	 * Shows the panel and holds off its hiding.
	 */
	void keepVisible() {
		scrollHandler.removeCallbacks(hideTask);
		if (fastScrollerView != null && fastScrollerView.getVisibility() != View.VISIBLE) {
			fastScrollerView.clearAnimation();
			fastScrollerView.setVisibility(View.VISIBLE);
			((FastScroller) fastScrollerView).show();
		}
	}

	/**
	 * Moves the grid towards the cell at the height y of the panel, in a few steps.
	 */
	void scrollToY(float y) {
		if (fastScrollerView == null || getAdapter() == null || getChildCount() == 0) {
			return;
		}
		float fraction = Math.max(0f, Math.min(1f, y / Math.max(1, fastScrollerView.getHeight())));
		int target = Math.round(fraction * (getAdapter().getCount() - 1));
		int rowHeight = getChildAt(0).getHeight() + getVerticalSpacing();
		int columns = Math.max(1, getNumColumns());
		float distance = (float) (target - getFirstVisiblePosition()) / columns * rowHeight;
		scrollOffsets.clear();
		for (int i = 0; i < STEP_COUNT; i++) {
			scrollOffsets.add(distance / STEP_COUNT);
		}
		scrollHandler.removeCallbacks(scrollStep);
		scrollHandler.post(scrollStep);
	}

	void scrollByOffset(float yOffset) {
		scrollListBy(Math.round(yOffset));
	}

	void onTouchReleased() {
		touching = false;
		scrollHandler.removeCallbacks(hideTask);
		scrollHandler.postDelayed(hideTask, HIDE_DELAY_MS);
	}
}
