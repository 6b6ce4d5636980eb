package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * Presenter for the video grid. T is the item type that deleteVideo accepts.
 */
public interface RealVideoPresenter<T> extends Sortable{

	void loadFirst();

	void loadNext();

	void setDevice(XLDevice device);

	boolean isSelectMode();

	void exitSelectMode();

	void deleteVideo(T item);

}
