/*
 * View contract the real-video presenter drives. It covers full and appended item lists, empty,
 * error and tip messages, and ending the refresh, plus the loading calls inherited from
 * LoadingHost.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.LoadingHost;

import java.util.List;

public interface RealVideoView<T> extends LoadingHost {

	void showVideos(List<T> items);

	void appendVideos(List<T> items);

	void showEmptyMessage(String message);

	void showContent();

	void showErrorMessage(String message);

	void showFooterVideos(List<T> list);

	void hideLoadingComplete();

	void showTip(String s);

	void stopRefresh();

	void showFile(XLFileBase file);

}
