/*
 * Contract between the binder stub and the backup manager. It covers lifecycle (init, release,
 * stopAll), changes to devices, the device list, config and user, and queries for backup state and
 * the last status event, where devices are identified by a hardware version string.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

interface AutoBackupManager {

    public void init(Context context);

    public void release();

    void devChanged(XLDevAIDL dev);

    public void devListChanged(int opt, XLDevAIDL newDev);

    public void configChanged(String hardwareVersion, XLDevConfig newConfig);

    void onDeviceRemoved(String hardwareVersion);

    boolean getBackupStatus(String devHardwareVersion);

    BackupStatusEvent getLastEvent(String hardwareVersion);

    void userChanged(XLUserAIDL newUser);

    void stopAll();
}
