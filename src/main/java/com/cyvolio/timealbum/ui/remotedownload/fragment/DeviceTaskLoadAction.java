/*
 * Rx result callback: a value of 1 sends the device's setting request, and any other value updates
 * the VIP header with true and false.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.dev.XLDevice;

import rx.functions.Action1;

class DeviceTaskLoadAction implements Action1<Integer> {
    final RemoteDownloadTaskListFragment listFragment;
    final XLDevice device;

    DeviceTaskLoadAction(RemoteDownloadTaskListFragment fragment, XLDevice device) {
        listFragment = fragment;
        this.device = device;
    }

    @Override
    public void call(Integer islocal) {
        onResult(islocal);
    }

    public void onResult(Integer islocal) {
        // A null result throws here when it is unboxed.
        if (islocal.intValue() == 1) {
            listFragment.sendSettingRequest(device);
        } else {
            listFragment.updateVipHeader(true, false);
        }
    }
}
