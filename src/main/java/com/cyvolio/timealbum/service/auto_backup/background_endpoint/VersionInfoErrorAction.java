package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

import rx.functions.Action1;

/**
 * The update info for a start with a given config could not be fetched.
 */
class VersionInfoErrorAction implements Action1<Throwable> {
    final XLAutoBackupPerDeviceImplNew manager;

    VersionInfoErrorAction(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void call(Throwable throwable) {
        XLLog.error("TAG_NEW_BACKUP_2", "getUpdateInfo exception ->" + throwable);
        manager.publishError(new UploadErrorCause(3, "获取设备版本失败，请检查网络"));
    }
}
