/*
 * Re-requests the device list for the currently logged-in user's id, labelled "substitutesuccess";
 * it assumes LoginHelper already holds user info when called.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.functions.Action0;

class RefreshDeviceListAction implements Action0 {
    private final RequestOfDeviceManager manager;

    RefreshDeviceListAction(RequestOfDeviceManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        XLLog.d(RequestOfDeviceManager.TAG, "替换完匿名账号，重新请求设备列表");
        manager.requestDeviceList(LoginHelper.getInstance().getUserInfo().getUserId(), "substitutesuccess");
    }
}
