package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

import rx.functions.Action1;

/**
 * 获取设备配置失败
 */
class ConfigErrorAction implements Action1 {
    /**
     * A failure of either zipped fetch lands here. It sets status -2 with cause 3, from which
     * start can run again.
     */
    final XLAutoBackupPerDeviceImplNew manager;

    ConfigErrorAction(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object obj) {
        handleError((Throwable) obj);
    }

    public void handleError(Throwable throwable) {
        XLLog.error("TAG_NEW_BACKUP_2", "_getConfigAndStart exception ->" + throwable);
        throwable.printStackTrace();
        manager.publishError(new UploadErrorCause(3,
                "获取设备配置和版本失败，请检查网络,7"));
    }
}
