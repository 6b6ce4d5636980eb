package com.cyvolio.timealbum.ui.mine.kuainiao;

/**
 * Each call goes to the module method that does the work, not the one with the matching name:
 * queryStatus to showMode, turnOn to showLoading, and so on.
 */
public class KuainiaoPresenter {
	private static final String TAG = KuainiaoPresenter.class.getSimpleName();

	private KuainiaoListenerProvider view;
	private KuainiaoView model;

	public KuainiaoPresenter(KuainiaoListenerProvider view) {
		this.view = view;
		this.model = new KuainiaoModule(this);
	}

	public void queryStatus(int mode) {
		model.showMode(mode);
	}

	public void turnOn() {
		model.showLoading();
	}

	public void turnOff() {
		model.showSpeedUp();
	}

	public void unsubscribeQuery() {
		model.showSpeedDown();
	}

	public void unsubscribeTurnOn() {
		model.showError();
	}

	public void unsubscribeTurnOff() {
		model.showSuccess();
	}

	/**
	 * These return null when no listener provider was given.
	 */
	public KuainiaoSettingsAcivity.QueryCallback getQueryView() {
		return view != null ? view.getQueryListener() : null;
	}

	public KuainiaoSettingsAcivity.SpeedUpCallback getTurnOnView() {
		return view != null ? view.getSpeedUpListener() : null;
	}

	public KuainiaoSettingsAcivity.SpeedDownCallback getTurnOffView() {
		return view != null ? view.getSpeedDownListener() : null;
	}

}
