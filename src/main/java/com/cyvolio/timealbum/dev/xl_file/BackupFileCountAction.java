/*
 * Success handler for the backup-file query from XLDeviceAttributeCache.updateBackupedFileCount,
 * run on the main thread; call forwards to handleResponse, which logs and, on rtn 0, stores the
 * total in the owning cache.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;

import rx.functions.Action1;

class BackupFileCountAction implements Action1<DevGetBackupFilesResponse> {
    final XLDeviceAttributeCache cache;

    BackupFileCountAction(XLDeviceAttributeCache owner) {
        cache = owner;
    }

    public void call(DevGetBackupFilesResponse response) {
        handleResponse(response);
    }

    public void handleResponse(DevGetBackupFilesResponse response) {
        XLLog.info(XLDeviceAttributeCache.TAG, "updateBackupedFileCount onNext call");

        if (response.getRtn() == 0) {
            // A negative total is stored as 0; for example -1 becomes 0.
            cache.setBackupedFileCount(response.getTotal() >= 0 ? response.getTotal() : 0);
        }
    }
}
