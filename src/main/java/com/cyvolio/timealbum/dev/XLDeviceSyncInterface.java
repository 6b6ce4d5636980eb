package com.cyvolio.timealbum.dev;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

/**
 * Blocking-style counterparts that return the response directly instead of an Observable, covering
 * USB info and backup status.
 */
public interface XLDeviceSyncInterface {

    XLUSBInfoResponse getUSBInfoSync();

    DevGetBackupStatusResponse getBackupStatusSync(@NonNull String albumName, String devId, long backupType, String albumId);
}
