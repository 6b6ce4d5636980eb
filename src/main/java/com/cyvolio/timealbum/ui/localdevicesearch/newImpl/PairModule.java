/*
 * The model side of pairing: it holds the PairCallback, starts LAN searches and runs the two
 * device-manager requests. startScan registers it on the event bus, so search results posted as
 * RouterListHolder events reach onEventMainThread and go to the callback; unregister stops that.
 * Each request calls release first, so at most one of the two subscriptions is live at a time.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.router.RouterListHolder;
import com.cyvolio.timealbum.net.response.devicemanager.GetBindAuthResponse;
import com.cyvolio.timealbum.net.response.devicemanager.GetDeviceAdminResponse;
import com.cyvolio.timealbum.net.task.devicemanager.GetBindAuthRequestTask;
import com.cyvolio.timealbum.net.task.devicemanager.GetDeviceAdminRequestTask;
import com.cyvolio.timealbum.tools.EventBusUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PairModule implements PairModel {
    /**
     * Search timeout in milliseconds, passed to every rescan.
     */
    private static final int searchTimeoutMillis = 3000;

    PairCallback view;
    private Subscriber<GetDeviceAdminResponse> adminSubscriber;
    private Subscriber<GetBindAuthResponse> bindSubscriber;

    @Override
    public void startScan() {
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    @Override
    public void setCallback(PairCallback cb) {
        this.view = cb;
    }

    @Override
    public void rescan() {
        if (view != null) {
            view.onScanStarted();
        }
        // The callback is told of the start before the search is launched.
        XZBLanSearcher.getInstance().startSearchWithTimeout(searchTimeoutMillis);
    }

    @Override
    public void bindDevice(String deviceId) {
        // Without a callback nothing is requested.
        if (view != null) {
            release();
            adminSubscriber = new AdminSubscriber(this);
            // With two subscribeOn calls, the one nearest the source, Schedulers.io, decides where
            // the request runs; observeOn delivers the result on the main thread.
            new GetDeviceAdminRequestTask(deviceId)
                    .asObservable(GetDeviceAdminResponse.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(adminSubscriber);
        }
    }

    @Override
    public void checkAdminStatus(String deviceId) {
        if (view != null) {
            release();
            bindSubscriber = new BindAuthSubscriber(this);
            new GetBindAuthRequestTask(deviceId)
                    .asObservable(GetBindAuthResponse.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(bindSubscriber);
        }
    }

    @Override
    public void release() {
        if (adminSubscriber != null && !adminSubscriber.isUnsubscribed()) {
            adminSubscriber.unsubscribe();
        }
        if (bindSubscriber != null && !bindSubscriber.isUnsubscribed()) {
            bindSubscriber.unsubscribe();
        }
    }

    /**
     * Called by the event bus on the main thread; results are dropped while no callback is set.
     */
    public void onEventMainThread(RouterListHolder holder) {
        if (view != null) {
            view.onDevicesFound(holder.getSearchers());
        }
    }
}
