/*
 * A pull-to-refresh wrapper that supplies a sticky-header grid as its refreshable view and reports
 * vertical pulling. The grid is made by createGridView and given a fixed id. On API 9 and later,
 * the grid subclass also passes each over-scroll to OverscrollHelper together with this wrapper.
 * Empty-view calls on the grid are sent to the wrapper, and setEmptyViewInternal gives the grid's
 * own handling.
 */
package com.cyvolio.timealbum.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.cyvolio.library.pulltorefresh.OverscrollHelper;
import com.cyvolio.library.pulltorefresh.PullToRefreshAdapterViewBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.cyvolio.timealbum.R;

public class PinHeaderRefreshGridView extends PullToRefreshAdapterViewBase {

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	public PinHeaderRefreshGridView(Context context) {
		super(context);
	}

	public PinHeaderRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinHeaderRefreshGridView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PinHeaderRefreshGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	protected final GridView createGridView(Context context, AttributeSet attrs) {
		final GridView gv;
		// View.overScrollBy exists only from API 9 (Gingerbread), so the over-scroll-aware
		// subclass is created only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gv = new OverScrollGridView(context, attrs);
		}
		else {
			gv = new PinHeaderGridView(context, attrs);
		}
		// Gives the inner grid the same id whichever subclass was chosen.
		gv.setId(R.id.gridview);
		return gv;
	}

	class PinHeaderGridView extends StickyGridHeadersGridView implements EmptyViewMethodAccessor {

		public PinHeaderGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Sends the call to the wrapper instead of the grid; the grid's own empty view is set only
		 * through setEmptyViewInternal.
		 */
		@Override
		public void setEmptyView(View view) {
			PinHeaderRefreshGridView.this.setEmptyView(view);
		}

		@Override
		public void setEmptyViewInternal(View view) {
			super.setEmptyView(view);
		}

	}

	@TargetApi(9)
	final class OverScrollGridView extends PinHeaderGridView {

		public OverScrollGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The grid's own over-scroll runs first and its result is returned unchanged; the
			// helper then receives the deltas, scroll positions and touch flag with the wrapper.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(
					PinHeaderRefreshGridView.this, deltaX, scrollX, deltaY,
					scrollY, isTouchEvent);

			return returnValue;
		}
	}

}
