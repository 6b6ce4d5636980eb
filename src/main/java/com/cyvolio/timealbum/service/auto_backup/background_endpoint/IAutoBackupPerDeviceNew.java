/*
 * Declares what one device's backup worker offers: start and stop, reactions to device status,
 * configuration and media changes, and queries for whether a backup is running and for its current
 * status event.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.support.annotation.Nullable;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;

interface IAutoBackupPerDeviceNew {

    // 是否正在自动备份
    boolean isBackuping();

    // 当前设备状态发生改变
    void onDevStatusChanged(XLDevAIDL deviceInfo);

    /**
     * The annotation allows a null config.
     */
    void start(@Nullable XLDevConfig config);

    void stop();

    void onConfigChanged(XLDevConfig config);

    void onMediaChanged();

    BackupStatusEvent getCurBackupStatusEvent();
}
