/*
 * View contract for the about screen: loading, plus the log switch and log progress.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.timealbum.ui.LoadingHost;

public interface MineAboutView extends LoadingHost {
	void setLogSwitch(boolean enable);
	void showLogProgress();
}
