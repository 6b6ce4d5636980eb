/*
 * Runs one SSDP setting request against the current device from XZBDeviceManager and reports
 * progress and result through a SetDlnaCallback. The switchType value chooses both the progress
 * text shown when the request is subscribed and which of the callback's three result methods
 * receives the answer or the failure.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSsdpSettingRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DlnaSettingModule implements IDlnaSettingModule {

    public DlnaPresenter mPresenter;

    public DlnaSettingModule(DlnaPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * switchType: 0 关闭, 1 打开, 2 查询
     */
    @Override
    public void setDlna(final DlnaSettingActivity.SetDlnaCallback callback, final int switchType) {
        // The device is read at call time, so each call targets whichever device is current at
        // that moment, and a new request object is built for every call.
        DevSsdpSettingRequest request = new DevSsdpSettingRequest(XZBDeviceManager.getInstance().getCurrentDevice(), switchType);
        // The first subscribeOn(io) sits nearest the source, so the request itself runs on a
        // background thread. The later subscribeOn(mainThread) only decides where doOnSubscribe
        // runs, so onPreRequest can touch the UI.
        request.getObservable()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Values other than 0, 1 and 2 match no branch here or in the handlers
                        // below, so the request still runs but the callback is never told
                        // anything.
                        if (switchType == 0) {
                            callback.onPreRequest("正在关闭...");
                        } else if (switchType == 1) {
                            callback.onPreRequest("正在打开...");
                        } else if (switchType == 2) {
                            callback.onPreRequest("正在查询...");
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevSsdpSettingRequest.SSDPResponse>() {
                    @Override
                    public void call(DevSsdpSettingRequest.SSDPResponse ssdpResponse) {

                        // rtn and result are passed on exactly as the response holds them; the
                        // branch only routes them to the method that matches the requested
                        // operation.
                        if (switchType == 0) {
                            callback.offCallback(ssdpResponse.rtn, ssdpResponse.result);
                        } else if (switchType == 1) {
                            callback.onCallback(ssdpResponse.rtn, ssdpResponse.result);
                        } else if (switchType == 2) {
                            callback.queryCallback(ssdpResponse.rtn, ssdpResponse.result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure of the request is reported with the fixed pair -2, -2 in
                        // place of a device answer, through the same method a success would have
                        // used.
                        if (switchType == 0) {
                            callback.offCallback(-2, -2);
                        } else if (switchType == 1) {
                            callback.onCallback(-2, -2);
                        } else if (switchType == 2) {
                            callback.queryCallback(-2, -2);
                        }
                    }
                });
    }
}
