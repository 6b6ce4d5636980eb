/*
 * Puts a ListView under pull-to-refresh, with vertical pulls only. The inner list is built with a
 * hidden, non-selectable loading header already in place. It forwards setEmptyView to the outer
 * view, keeps its own behind setEmptyViewInternal, and reports overscrolls to OverscrollHelper.
 * setSelection reaches through to the inner list.
 */
package com.cyvolio.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyvolio.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.cyvolio.library.pulltorefresh.internal.LoadingLayout;

/**
 * Pull-to-refresh over a ListView, pulled vertically.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/** Selects the list item at the position, as ListView.setSelection does. */
	public void setSelection(int position) {
		// Positions count the header: position 0 is the hidden header, and the first adapter item
		// is 1.
		mRefreshableView.setSelection(position);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		final ListView view = new InternalListView(context, attrs);
		view.setId(android.R.id.list);
		// The list's first header view is a loading header, hidden, so item positions start at 1
		// as the lists' item listeners count them.
		FrameLayout frame = new FrameLayout(context);
		// PULL_FROM_START gives the header the start-side labels; GONE keeps it from taking any
		// height inside its wrap-content frame.
		LoadingLayout header = new LoadingLayout(context, Mode.PULL_FROM_START);
		header.setVisibility(View.GONE);
		frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Added at creation, before any adapter is set, with no data and not selectable, so the
		// header cannot be picked as a row.
		view.addHeaderView(frame, null, false);
		return view;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// The list's result is returned unchanged after the helper sees the outer view.
			OverscrollHelper.overScrollBy(PullToRefreshListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}
