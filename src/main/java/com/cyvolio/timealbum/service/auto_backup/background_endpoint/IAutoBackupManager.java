/*
 * Declares the auto-backup manager contract: a lifecycle of init and destroy, callbacks for
 * changes to the current device, device list, user, media and configuration, and per-device
 * queries for backup state and the current status event, all keyed by device id.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

// 自动备份管理器
interface IAutoBackupManager {
    void init(Context context);

    void onDevChanged(XLDevAIDL curDev);

    /**
     * changeType is passed as an int with no values defined here.
     */
    void onDevListChanged(int changeType, XLDevAIDL dev);

    void onUserChanged(XLUserAIDL user);

    void onMediaChanged();

    void destroy();

    boolean isBackuping(String devID);

    void retryDev(String devID);

    void configChanged(String devID, XLDevConfig config);

    BackupStatusEvent getCurBackupStatusEvent(String devId);
}
