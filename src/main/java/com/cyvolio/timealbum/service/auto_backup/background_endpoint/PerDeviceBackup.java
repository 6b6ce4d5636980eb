package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.support.annotation.Nullable;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;

/**
 * One device's run; start and stop move it between idle, preparing, backing up and error.
 */
interface PerDeviceBackup {

    public boolean isBackuping();

    public BackupStatusEvent getStatusEvent();

    void retry();

    void start(@Nullable XLDevConfig config);

    void stop();

    void changeDevice(XLDevAIDL dev);

    void restart(XLDevConfig config);

}
