/*
 * Sends Samba switch or query requests and password requests to the current device and turns the
 * outcome into integer codes for the callbacks. Each method checks the network first. If it is
 * down, a -5 code is posted through the Handler after 2000 ms and no request is made. Otherwise
 * the request uses the current device, runs on the io scheduler, and delivers its result on the
 * main thread. switchType picks the callback: 0 off, 1 on, 2 query. Any other value calls none.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.os.Handler;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbPwdRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbSettingRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SambaModuleImpl implements ISambaModule {
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this class must
     * be created on a thread that has one. The delayed offline callbacks run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setSamba(final SambaActivity.SetSambaCallback callback, final int switchType) {
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getContext())) {
            // The offline failure arrives 2000 ms later on the handler's thread, never
            // synchronously inside setSamba. The code is -5 for both arguments.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (switchType == 0) {
                        callback.offCallback(-5, -5);
                    } else if (switchType == 1) {
                        callback.onCallback(-5, -5);
                    } else if (switchType == 2) {
                        callback.queryCallback(-5, -5);
                    }
                }
            }, 2000);
            return;
        }
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        DevSmbSettingRequest request = new DevSmbSettingRequest(xlDevice, switchType);
        // The later subscribeOn(mainThread) governs where this doOnSubscribe runs, so onPreRequest
        // reaches the UI thread. The request itself still runs on io because the first subscribeOn
        // applies to it.
        request.getObservable().subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (switchType == 0) {
                    callback.onPreRequest("正在关闭...");
                } else if (switchType == 1) {
                    callback.onPreRequest("正在打开...");
                } else if (switchType == 2) {
                    callback.onPreRequest("正在查询...");
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevSmbSettingRequest.SmbSettingResponse>() {
                               @Override
                               public void call(DevSmbSettingRequest.SmbSettingResponse response) {
                                   // The device's rtn and result are passed on unchanged to the
                                   // callback that matches switchType.
                                   if (switchType == 0) {
                                       callback.offCallback(response.rtn, response.result);
                                   } else if (switchType == 1) {
                                       callback.onCallback(response.rtn, response.result);
                                   } else if (switchType == 2) {
                                       callback.queryCallback(response.rtn, response.result);
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // Every error, whatever its kind, is reported as -2 for both
                                   // values.
                                   if (switchType == 0) {
                                       callback.offCallback(-2, -2);
                                   } else if (switchType == 1) {
                                       callback.onCallback(-2, -2);
                                   } else if (switchType == 2) {
                                       callback.queryCallback(-2, -2);
                                   }
                               }
                           }

                );
    }

    @Override
    public void setSambaPwd(String sambaPwd, final SambaActivity.SetSambaPwdCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getContext())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.setSambaPwdCallback(-5);
                }
            }, 2000);
            return;
        }
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Shares the offline and threading flow of setSamba, but has a single callback. It reports
        // -5 offline, the device's rtn on success and -4 on any error.
        DevSmbPwdRequest request = new DevSmbPwdRequest(xlDevice, sambaPwd);
        request.getObservable().subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<DevSmbPwdRequest.SmbPwdResponse>() {
                    @Override
                    public void call(DevSmbPwdRequest.SmbPwdResponse smbPwdResponse) {
                        callback.setSambaPwdCallback(smbPwdResponse.rtn);
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.setSambaPwdCallback(-4);
                    }
                }

        );
    }
}
