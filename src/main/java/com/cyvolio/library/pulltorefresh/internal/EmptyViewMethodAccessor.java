package com.cyvolio.library.pulltorefresh.internal;

import android.view.View;

/**
 * Implemented by the AdapterViews inside a pull-to-refresh view: their setEmptyView goes to the
 * pull-to-refresh view, which places the empty view, and setEmptyViewInternal reaches the
 * AdapterView's own.
 */
public interface EmptyViewMethodAccessor {

	/** Calls the AdapterView's own setEmptyView. */
	void setEmptyViewInternal(View emptyView);

	/** Passes the empty view to the pull-to-refresh view that holds this AdapterView. */
	void setEmptyView(View emptyView);
}
