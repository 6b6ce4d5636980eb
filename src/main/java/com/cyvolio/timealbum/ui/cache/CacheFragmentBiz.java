/*
 * Abstract base for cache fragments. Subclasses supply view setup, refresh, next-page loading, an
 * emptiness check and the refreshing indicator.
 */
package com.cyvolio.timealbum.ui.cache;

import com.cyvolio.timealbum.ui.TABaseFragment;

public abstract class CacheFragmentBiz extends TABaseFragment {

	protected static final String TASK_INFO_LIST_KEY = "TaskInfoList";

	public abstract void refreshData();

	public abstract void loadNextPage();

	public abstract boolean isEmpty();

	public abstract void initViews();

	public abstract void setRefreshing(boolean isRefreshing);

}
