package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;

import rx.functions.Func1;

/**
 * Runs off the main thread after a config is applied: fixes the folder on the box that files go
 * to and, when backup is switched on, records the chosen albums' files in the task table. Gives
 * true when there is something to back up from.
 */
class ApplyAlbumConfigFunc implements Func1<Boolean, Boolean> {
    final XLAutoBackupPerDeviceImplNew manager;

    ApplyAlbumConfigFunc(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public Boolean call(Boolean ignored) {
        XLDevConfig config = manager.devConfig;
        manager.pathHelper = new AutoBackupPathHelper(config);
        if (!config.getAutoBackupGlobalSwitch() || config.getAlbumConfig().isEmpty()) {
            XLLog.info("TAG_NEW_BACKUP_2", "backup switched off or no album chosen");
            return false;
        }
        manager.taskPool.setAlbumConfig(config.getAlbumConfig());
        manager.taskPool.resetTaskPool();
        return true;
    }
}
