/*
 * Runs three device requests (status query, turn on, turn off) against the device manager's
 * current device as RxJava observables. Each request is built, then subscribed with a fresh
 * subscriber kept in a field, and the matching cancel method unsubscribes that stored subscriber.
 * The work runs on an IO thread and results arrive on the main thread. A Handler on the main
 * looper posts runnables that receive this module, either at once or after a delay. The no-device
 * query case reports straight to the presenter's query callback.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryKuainiaoStatusRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevTurnoffKuainiaoRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevTurnonKuainiaoRequest;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KuainiaoModule implements KuainiaoView {

	static final String TAG = KuainiaoModule.class.getSimpleName();

	/**
	 * There is one field per request kind. Each new request overwrites its field, so a cancel call
	 * reaches only the latest subscriber of that kind; null means none has been started yet.
	 */
	private Subscriber<KuainiaoStatusResponse> querySubscriber;
	private Subscriber<KuainiaoStatusResponse> turnOnSubscriber;
	private Subscriber<KuainiaoStatusResponse> turnOffSubscriber;

	KuainiaoPresenter presenter;
	private Handler handler;

	public KuainiaoModule(KuainiaoPresenter presenter) {
		this.presenter = presenter;
		initHandler();
	}

	private void initHandler() {
		// Bound to the main looper so posted runnables run on the UI thread, whatever thread posts
		// them.
		handler = new Handler(Looper.getMainLooper());
	}

	final void postQueryDelayed(int totalTime) {
		// totalTime is in milliseconds, as postDelayed expects; for example, 3000 runs the
		// runnable about three seconds later.
		handler.postDelayed(new ModuleStopRunnable(this), totalTime);
	}

	final void postStatusRefresh() {
		handler.post(new ModuleStartRunnable(this));
	}

	@Override
	public void queryKuainiaoStatus(int mode) {
		Observable<KuainiaoStatusResponse> req = buildQueryObservable(mode);
		// With no current device no request is made, and the query callback is told of success at
		// once.
		if (req == null) {
			presenter.getQueryView().onSuccess();
		} else {
			querySubscriber = newQuerySubscriber();
			// The first subscribeOn puts the request work on an IO thread. The later
			// subscribeOn(mainThread) decides where the doOnSubscribe action runs, so that action
			// runs on the main thread before the request starts. observeOn then delivers results
			// on the main thread.
			req.subscribeOn(Schedulers.io())
					.doOnSubscribe(new QueryRefreshAction(this))
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(querySubscriber);
		}
	}

	@Override
	public void turnonKuainiao() {
		Observable<KuainiaoStatusResponse> req = buildTurnOnObservable();
		// Without a current device nothing is sent and no callback runs, unlike the query path.
		if (req != null) {
			turnOnSubscriber = newTurnOnSubscriber();

			req.subscribeOn(Schedulers.io()).doOnSubscribe(new TurnOnRefreshAction(this))
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(turnOnSubscriber);
		}
	}

	@Override
	public void turnoffKuainiao() {
		Observable<KuainiaoStatusResponse> req = buildTurnOffObservable();
		if (req != null) {
			turnOffSubscriber = newTurnOffSubscriber();

			req.subscribeOn(Schedulers.io())
					.doOnSubscribe(new TurnOffRefreshAction(this))
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(turnOffSubscriber);
		}
	}

	@Override
	public void cancelQueryKuainiaoStatus() {
		// Skips when no query was started or when it has already finished or been cancelled.
		if (querySubscriber != null && !querySubscriber.isUnsubscribed()) {
			querySubscriber.unsubscribe();
		}
	}

	@Override
	public void cancelTurnonKuainiao() {
		if (turnOnSubscriber != null && !turnOnSubscriber.isUnsubscribed()) {
			turnOnSubscriber.unsubscribe();
		}
	}

	@Override
	public void cancelTurnoffKuainiao() {
		if (turnOffSubscriber != null && !turnOffSubscriber.isUnsubscribed()) {
			turnOffSubscriber.unsubscribe();
		}
	}

	/**
	 * Returns null when the device manager has no current device; each caller treats null as
	 * skipping the request.
	 */
	private Observable<KuainiaoStatusResponse> buildQueryObservable(int mode) {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			return null;
		}

		return new DevQueryKuainiaoStatusRequest(device, mode, null, 0).getStatusObservable();
	}

	private Observable<KuainiaoStatusResponse> buildTurnOnObservable() {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			return null;
		}

		return new DevTurnonKuainiaoRequest(device, null, 0).getObservable();
	}

	private Observable<KuainiaoStatusResponse> buildTurnOffObservable() {
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device == null) {
			return null;
		}

		return new DevTurnoffKuainiaoRequest(device, null, 0).getObservable();
	}

	private Subscriber<KuainiaoStatusResponse> newQuerySubscriber() {
		return new QueryStatusSubscriber(this);
	}

	private Subscriber<KuainiaoStatusResponse> newTurnOnSubscriber() {
		return new TurnOnStatusSubscriber(this);
	}

	private Subscriber<KuainiaoStatusResponse> newTurnOffSubscriber() {
		return new TurnOffStatusSubscriber(this);
	}
}
