/*
 * Rx error handler for a device request. It falls back to the logged-in account: a VIP account
 * gets the device's settings requested, and any other account gets updateVipHead(true, false).
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.functions.Action1;

class DownloadingDeviceErrorAction implements Action1<Throwable> {

    final RemoteDownloadingListFragment fragment;
    final XLDevice             device;

    DownloadingDeviceErrorAction(RemoteDownloadingListFragment fragment, XLDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void call(Throwable error) {
        handleError(error);
    }

    /**
     * The Throwable is never inspected. Only the account's VIP flag picks the branch, so every
     * error type takes the same path.
     */
    public void handleError(Throwable e) {
        // 如果是VIP 请求后台的设置
        if (LoginHelper.getInstance().getUserInfo().isVip()) {
            fragment.requestSetting(device);
        } else {
            // 如果是普通账户
            fragment.updateVipHead(true,false);
        }
    }
}
