/*
 * Connects a screen, given as a KuainiaoListenerProvider, to a KuainiaoModule that the presenter
 * creates itself and passes itself to. The module can then reach the screen's callbacks through
 * the three getters. The screen drives requests through the public methods, and the module reads
 * callbacks back from here.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

/**
 * Each call goes to the module method that does the work: queryStatus to queryKuainiaoStatus,
 * turnOn to turnonKuainiao, and so on.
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
		model.queryKuainiaoStatus(mode);
	}

	public void turnOn() {
		model.turnonKuainiao();
	}

	public void turnOff() {
		model.turnoffKuainiao();
	}

	public void unsubscribeQuery() {
		model.cancelQueryKuainiaoStatus();
	}

	public void unsubscribeTurnOn() {
		model.cancelTurnonKuainiao();
	}

	public void unsubscribeTurnOff() {
		model.cancelTurnoffKuainiao();
	}

	/**
	 * Null when the presenter was built with a null provider; otherwise the provider is asked
	 * again on each call.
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
