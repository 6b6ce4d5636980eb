/*
 * Updates the bottom (load-more) labels of a pull-to-refresh list after a page load.
 * setLoadMoreState ends any running refresh after a short delay, then picks labels on the main
 * thread from the result: pull-up hints while more pages exist, "no more" text once the end is
 * reached, error text on failure. An empty list instead loses its bottom pull entirely.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;

public class LoadMoreController <T>{

	/**
	 * Bound to the main looper, so both the delayed completion and posted label changes run on the
	 * UI thread.
	 */
	private Handler mHandler=new Handler(TimeAlbumApplication.getContext().getMainLooper());
	
	PullToRefreshListView pullToRefreshListView;
	private ILoadingLayout bottomProxy;
	
	public LoadMoreController(PullToRefreshListView pullToRefreshListView) {
		this.pullToRefreshListView = pullToRefreshListView;
	}
	
	public void setLoadMoreState(final LoadMoreState finishType, final boolean empty, final boolean hasMore){
		if(pullToRefreshListView.isRefreshing()){
			// The refresh is closed 200 ms later, not at once; the label choice below does not
			// wait for it.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 200L);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(finishType == LoadMoreState.SUCCESS){
					if(hasMore){
						setLoadMoreLabel(TimeAlbumApplication.getContext().getString(R.string.timeline_pull_up_label),
								TimeAlbumApplication.getContext().getString(R.string.timeline_pull_label_release),
								TimeAlbumApplication.getContext().getString(R.string.timeline_pull_label_refresh));
					}else if(empty){
						// Nothing loaded and nothing more: only pulling from the top stays, so no
						// load-more footer shows.
						pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						setLoadMoreLabel(TimeAlbumApplication.getContext().getString(R.string.no_more),
								TimeAlbumApplication.getContext().getString(R.string.no_more),
								TimeAlbumApplication.getContext().getString(R.string.no_more));
					}
				}else {
					setLoadMoreLabel(TimeAlbumApplication.getContext().getString(R.string.load_more_error),
							TimeAlbumApplication.getContext().getString(R.string.load_more_error),
							TimeAlbumApplication.getContext().getString(R.string.load_more_error));
				}
			} 
		});
	}
	
	/**
	 * Runs at once when already on the main thread, otherwise queues the runnable on mHandler.
	 */
	private void runOnUiThread(Runnable runnable){
		if(Looper.myLooper()==Looper.getMainLooper()){
			runnable.run();
		}else{
			mHandler.post(runnable);
		}
	}
	
	final void setLoadMoreLabel(String pull, String release, String refresh) {
		// Fetches the proxy for the end-side loading layouts only (start false, end true), so the
		// header labels stay unchanged.
		bottomProxy=pullToRefreshListView.getLoadingLayoutProxy(false, true);
		bottomProxy.setPullLabel(pull);
		bottomProxy.setReleaseLabel(release);
		bottomProxy.setRefreshingLabel(refresh);
	}
	
	public enum LoadMoreState {
		SUCCESS,ERROR
	}
}
