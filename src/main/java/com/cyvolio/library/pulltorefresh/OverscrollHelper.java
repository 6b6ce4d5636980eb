/*
 * Takes the overscroll values the wrapped view reports and, when a fling rather than a touch runs
 * past the start or end, scrolls the pull-to-refresh view by the overshoot in the OVERSCROLLING
 * state. Only the axis of the view's scroll direction is used. Nothing happens while refreshing,
 * when overscroll is disabled, or when the wrapped view never overscrolls. A later touch event
 * returns an OVERSCROLLING view to RESET.
 */
package com.cyvolio.library.pulltorefresh;

import android.view.View;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase.State;

/**
 * Lets a fling that overscrolls the wrapped view show the loading layout for a moment, the way
 * Android's own overscroll glow would.
 */
public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	/**
	 * To be called from the wrapped view's overScrollBy, with the same values.
	 */
	public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
			final int deltaY, final int scrollY, final boolean isTouchEvent) {
		final int deltaValue, currentScrollValue, scrollValue;
		if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
			deltaValue = deltaX;
			scrollValue = scrollX;
			currentScrollValue = view.getScrollX();
		} else {
			deltaValue = deltaY;
			scrollValue = scrollY;
			currentScrollValue = view.getScrollY();
		}
		if (view.isPullToRefreshOverScrollEnabled() && !view.isRefreshing()
				&& view.getRefreshableView().getOverScrollMode() != View.OVER_SCROLL_NEVER) {
			final Mode mode = view.getMode();
			// Touch-driven moves are left to the pull handling; only flings with a non-zero delta
			// are shown here.
			if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
				// Example: scrollY 0 and deltaY -30 give -30, below zero, so the header is
				// scrolled 30 pixels into view.
				final int newScrollValue = deltaValue + scrollValue;
				if (newScrollValue < 0) {
					if (mode.showHeaderLoadingLayout()) {
						if (currentScrollValue == 0) {
							view.setState(State.OVERSCROLLING);
						}
						view.setHeaderScroll(currentScrollValue + newScrollValue);
					}
				} else if (newScrollValue > 0) {
					if (mode.showFooterLoadingLayout()) {
						if (currentScrollValue == 0) {
							view.setState(State.OVERSCROLLING);
						}
						view.setHeaderScroll(currentScrollValue + newScrollValue);
					}
				} else {
					// An overshoot of exactly zero returns the view to rest.
					view.setState(State.RESET);
				}
			} else if (isTouchEvent && State.OVERSCROLLING == view.getState()) {
				view.setState(State.RESET);
			}
		}
	}
}
