/*
 * Runs BackupTaskPool end to end for the current device and the logged-in user. It loads the local
 * album config, resets the pool and counts the pending files, then acquires and marks complete
 * that many files, listing the pending files after each step.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.dev.DbAutoBackupFile;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.UserPhoneCustomDevConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class Z_TestTaskPool {
    public static final String TAG = "SingleFileUploader_TAG_P2";

    public static void testTaskPool() {
        String devId = XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion();
        UserPhoneCustomDevConfig.getLocalConfig(devId);

        // Concatenating with an empty string turns the numeric user id into a String.
        String userId = "" + LoginHelper.getInstance().getUserInfo().getUserId();

        BackupTaskPool taskPool = new BackupTaskPool(TimeAlbumApplication.getContext(), devId, userId);
        taskPool.setAlbumConfig(UserPhoneCustomDevConfig.getLocalConfig(devId).getAlbumConfig());
        taskPool.resetTaskPool();
        // The count is fixed before the loop; for example, 3 pending files give at most 3
        // iterations, and a null acquire just skips marking complete.
        int count = taskPool.listPendingFiles().size();

        for (int i = 0; i < count; i++) {
            DbAutoBackupFile backupFile = taskPool.acquireNextFile();
            taskPool.listPendingFiles();

            if (backupFile != null) {
                taskPool.markComplete(backupFile.getFileId());
                taskPool.listPendingFiles();
            }
        }
    }
}
