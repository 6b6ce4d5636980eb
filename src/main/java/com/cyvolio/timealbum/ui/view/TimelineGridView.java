/*
 * Pull-to-refresh wrapper around a vertical grid: the base class hosts the grid that
 * createRefreshableView builds and drives the pull gestures on it. The inner grid sends empty-view
 * calls back through the wrapper and reports each overscroll to OverscrollHelper, so pulls past
 * either edge reach the wrapper's refresh logic.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.OverscrollHelper;
import com.cyvolio.library.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cyvolio.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.cyvolio.timealbum.R;

/**
 * The photo timeline's day grid: a ScrollPanelGridView (its refreshable view) that can be pulled down for newer photos
 * and up for older ones.
 */
public class TimelineGridView extends PullToRefreshAdapterViewBase<GridView> {

	public TimelineGridView(Context context) {
		super(context);
	}

	public TimelineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Pull distance is measured on the vertical axis only.
		return Orientation.VERTICAL;
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollPanelGridView gridView = new InternalGridView(context, attrs);
		// The fixed id lets the platform save and restore the grid's view state, and lets code
		// find it as R.id.gridview.
		gridView.setId(R.id.gridview);
		return gridView;
	}

	class InternalGridView extends ScrollPanelGridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Outside calls go to the wrapper, which places the empty view itself and then reaches
			// the grid's own setEmptyView through setEmptyViewInternal.
			TimelineGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// The grid handles the scroll first and its result is returned unchanged; the helper
			// only adds the wrapper's overscroll on top.
			OverscrollHelper.overScrollBy(TimelineGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}
