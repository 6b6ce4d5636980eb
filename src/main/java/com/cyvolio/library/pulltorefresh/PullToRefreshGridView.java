/*
 * Puts a GridView under pull-to-refresh, with vertical pulls only. The inner grid forwards
 * setEmptyView to the outer view and keeps its own reachable through setEmptyViewInternal. It also
 * reports each overscroll to OverscrollHelper along with the outer view.
 */
package com.cyvolio.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cyvolio.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.cyvolio.timealbum.R;

/**
 * Pull-to-refresh over a GridView, pulled vertically.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		final GridView view = new InternalGridView(context, attrs);
		// Unlike the list views, which take android.R.id.list, the grid takes the app's own
		// R.id.gridview id.
		view.setId(R.id.gridview);
		return view;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Calling setEmptyView on the grid itself ends up at the outer view, so both routes
			// lead to the same place.
			PullToRefreshGridView.this.setEmptyView(emptyView);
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
			// The grid's own overscroll result is computed first and returned as is; the helper
			// only gets the X and Y deltas and scroll positions.
			OverscrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
			return returnValue;
		}
	}
}
