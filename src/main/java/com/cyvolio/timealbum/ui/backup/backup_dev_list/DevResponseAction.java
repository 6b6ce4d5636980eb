/*
 * Success handler of refresh(): each emitted item is cast to DevGetBackupDevsResponse and handed
 * to the view's onDevicesResponse. The raw Action1 means any other emitted type fails with
 * ClassCastException in call.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;

import rx.functions.Action1;

 class DevResponseAction implements Action1 {
    final BackupDevListPresenterImpl presenter;

    DevResponseAction(BackupDevListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public void handleResponse(DevGetBackupDevsResponse response) {
        presenter.view.onDevicesResponse(response);
    }

    @Override
    public void call(Object devResponse) {
        handleResponse((DevGetBackupDevsResponse) devResponse);
    }
}
