package com.cyvolio.timealbum.dev;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

/**
 * Queries that return responses directly. folder must not be null; the other arguments carry no
 * such annotation.
 */
public interface DeviceInfoApi {
    DevGetBackupStatusResponse queryBackupStatus(@NonNull String folder, String filename,
            long fileSize, String devId);

    XLUSBInfoResponse getUsbInfo();
}
