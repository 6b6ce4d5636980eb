/*
 * Declares first-page, next-page and refresh loads keyed by an integer tab, each reporting to a
 * LoadDataListener, plus a listener-free cancel.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

public interface IRemoteDownloadModule {

	public void loadFirst(int tab, LoadDataListener loadDataListener);

	public void loadMore(int tab, LoadDataListener loadDataListener);

	public void refresh(int tab, LoadDataListener loadDataListener);
	
	public void cancelLoading();

}
