/*
 * Rx error callback for a device task load. VIP users still have the device's setting request
 * sent; all other users get the VIP header updated with true and false.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.functions.Action1;

class DeviceTaskErrorAction implements Action1<Throwable> {
    final RemoteDownloadTaskListFragment listFragment;
    final XLDevice device;

    DeviceTaskErrorAction(RemoteDownloadTaskListFragment fragment, XLDevice device) {
        listFragment = fragment;
        this.device = device;
    }

    @Override
    public void call(Throwable throwable) {
        onLoadFailed(throwable);
    }

    public void onLoadFailed(Throwable throwable) {
        // This reads the logged-in user's info when the error arrives, so that info must be
        // present then.
        if (LoginHelper.getInstance().getUserInfo().isVip()) {
            listFragment.sendSettingRequest(device);
        } else {
            listFragment.updateVipHeader(true, false);
        }
    }
}
