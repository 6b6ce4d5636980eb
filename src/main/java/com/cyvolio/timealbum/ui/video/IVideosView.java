/*
 * View contract that a video list presenter drives: first and appended pages of T, empty and tip
 * states, toasts, hiding the loading view, and removing deleted entries.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.ui.LTView;

import java.util.List;

public interface IVideosView<T> extends LTView{
	
	void onLoadFirstData(List<T> videos);

	void onLoadMoreData(List<T> videos);

	void setEmptyView(String hit);

	void toast(String tips);

	void removeEmptyView();

	void hideTipStatusBar();

	void showTipStatusBar(String result);

	void removeData(List<T> selectedEntities);

	void onDeleteSuccess(XLFile file);

	void hideLoadingView();
}
