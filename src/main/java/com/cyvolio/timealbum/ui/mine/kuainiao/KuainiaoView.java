package com.cyvolio.timealbum.ui.mine.kuainiao;

/**
 * Display contract for the speed-up screen; implementations define what the mode in queryKuainiaoStatus
 * means.
 */
public interface KuainiaoView {
	void turnonKuainiao();

	void queryKuainiaoStatus(int mode);

	void turnoffKuainiao();

	void cancelQueryKuainiaoStatus();

	void cancelTurnonKuainiao();

	void cancelTurnoffKuainiao();
}
