/*
 * Success handler of load(). It ignores the emitted value and passes the devResponse and devConfig
 * that InitZipFunc stored to the view's onDevicesLoaded on the main thread.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

 class ZipSuccessAction implements Action1<Object> {
    final BackupDevListPresenterImpl presenter;

    ZipSuccessAction(BackupDevListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object map) {
        presenter.view.onDevicesLoaded(presenter.devResponse, presenter.devConfig);
        XLLog.d(BackupDevListPresenterImpl.TAG, "call onInitSuccess , zip success");
    }
}
