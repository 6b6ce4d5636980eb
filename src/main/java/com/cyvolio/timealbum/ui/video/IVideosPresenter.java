/*
 * Presenter contract for a paged, sortable list of video entities T on one device.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.dev.XLDevice;

public interface IVideosPresenter<T> extends Sortable {

	void setDev(XLDevice xlDevice);

	boolean hasMoreData();

	void loadFirst();

	void loadNext();

	void opDeleteFromDev(T entity);

	void onDestroy();
}
