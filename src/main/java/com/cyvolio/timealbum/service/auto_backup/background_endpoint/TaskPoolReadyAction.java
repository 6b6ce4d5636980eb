package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import rx.functions.Action1;

/**
 * The task table is ready: uploads start, or the device goes idle when backup is off.
 */
class TaskPoolReadyAction implements Action1<Boolean> {
    final XLAutoBackupPerDeviceImplNew manager;

    TaskPoolReadyAction(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void call(Boolean hasAlbums) {
        if (hasAlbums) {
            manager.startUploading();
        } else {
            manager.publishStatus(1);
        }
    }
}
