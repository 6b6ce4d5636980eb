package com.cyvolio.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list that also asks for the next page when the user scrolls to its last item.
 */
public class XzbPullToRefreshListView extends PullToRefreshListView {

	public XzbPullToRefreshListView(Context context) {
		super(context);
	}

	public XzbPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
		setOnLastItemVisibleListener(null == listener ? null : new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				listener.onLoadMore();
			}
		});
	}

	/** Called when the list has been scrolled to its last item. */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
