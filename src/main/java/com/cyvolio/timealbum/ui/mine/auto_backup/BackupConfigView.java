/*
 * Callbacks the backup configuration screen exposes: album choice changes, the loaded device
 * config, backup status and upload errors, messages, and the start and stop of a loading state.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.support.annotation.Nullable;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

public interface BackupConfigView {
    public void onAlbumConfigChanged(ChooseAlbumConfigure configure);
    /**
     * The config may be null, so implementers must handle a missing config.
     */
    public void onConfigLoaded(@Nullable XLDevConfig config);
    public void onBackupStatus(BackupStatusEvent event);
    public void onUploadError(UploadErrorCause error);
    public void showToast2(String msg);
    public void onStartLoading();
    public void onStopLoading();
}
