/*
 * Handles a failed read of the albums or the task table: it logs the error with its stack trace,
 * then publishes error cause 8 through the manager given to it.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

import rx.functions.Action1;

/**
 * Reading the albums or the task table failed.
 */
class ScanAlbumsErrorAction implements Action1<Throwable> {
    final XLAutoBackupPerDeviceImplNew manager;

    ScanAlbumsErrorAction(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void call(Throwable throwable) {
        XLLog.error("TAG_NEW_BACKUP_2", "scan albums exception ->" + throwable);
        throwable.printStackTrace();
        manager.publishError(new UploadErrorCause(8, "读取相册失败"));
    }
}
