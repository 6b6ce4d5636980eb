/*
 * Rx result handler for a device request. An emitted value of 1 requests the device's settings,
 * and any other value calls updateVipHead(true, false).
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.dev.XLDevice;

import rx.functions.Action1;

class DownloadingDeviceResultAction implements Action1 {

    final RemoteDownloadingListFragment fragment;
    final XLDevice             device;

    DownloadingDeviceResultAction(RemoteDownloadingListFragment fragment, XLDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void call(Object o) {
        // The raw Action1 receives Object, so the source must emit an Integer. Any other type
        // throws ClassCastException here.
        handleResult((Integer) o);
    }

    public void handleResult(Integer integer) {
        if (integer == 1) {
            // 如果是VIP 请求后台的设置
            fragment.requestSetting(device);
        } else {
            // 如果是普通账户
            fragment.updateVipHead(true,false);
        }
    }
}
