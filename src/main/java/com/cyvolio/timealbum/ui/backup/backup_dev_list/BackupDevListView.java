/*
 * Callbacks the presenter uses to report to the screen: load and refresh results, failures,
 * toasts, config changes and delayed refresh. onConfigLoaded returns false when device selection
 * should be skipped.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;

public interface BackupDevListView {
    boolean onConfigLoaded(XLDevConfig devConfig);

    void onDevicesLoaded(DevGetBackupDevsResponse response, XLDevConfig devConfig);

    void showToast2(String msg);

    void showRefreshDelayed(long delayMillis);

    void onLoadFailed(Throwable e);

    void onDevicesResponse(DevGetBackupDevsResponse response);
}
