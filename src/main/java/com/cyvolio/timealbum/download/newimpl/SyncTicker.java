/*
 * Runnable that reposts itself on the UI handler every 2 seconds. While a database handler exists,
 * it pushes every downloader task's progress into FileSyncManager.
 */
package com.cyvolio.timealbum.download.newimpl;

import java.util.List;

class SyncTicker implements Runnable {

    final FileSyncManager syncManager;

    SyncTicker(FileSyncManager s) {
        this.syncManager = s;
    }

    @Override
    public void run() {
        // 每2秒同步一次下载进度
        syncManager.uiHandler.postDelayed(this, 2000);

        if (syncManager.dbHandler != null) {
            List<DownloadTask> values = FileDownLoaderManager.getAllTasks(syncManager.downloader);
            syncManager.updateTasksFromProgress(values);
        }

    }
}
