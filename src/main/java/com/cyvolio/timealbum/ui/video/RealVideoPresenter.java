/*
 * Presenter contract for the real-video grid, covering paging loads, device choice, deletion,
 * sorting and release.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.dev.XLDevice;

public interface RealVideoPresenter<T> extends Sortable{

	void release();

	void loadFirst();

	void setDevice(XLDevice device);

	boolean hasMore();

	void loadNext();

	void deleteVideo(T item);

}
