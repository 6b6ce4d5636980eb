package com.cyvolio.timealbum.ui.mine.kuainiao;

/**
 * Display contract for the speed-up screen; implementations define what the mode in showMode
 * means.
 */
public interface KuainiaoView {
	void showLoading();

	void showMode(int mode);

	void showSpeedUp();

	void showSpeedDown();

	void showError();

	void showSuccess();
}
