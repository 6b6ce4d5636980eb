/*
 * Polls the downloader every 2000 ms on uiHandler and hands its task list to refreshTaskStates.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.download.newimpl.FileDownLoaderManager;

import java.util.List;

/**
 * 下载状态轮询
 */
class PollDownloadsRunnable implements Runnable {
    final FileDownloadManager manager;

    PollDownloadsRunnable(FileDownloadManager fileDownloadManager) {
        this.manager = fileDownloadManager;
    }

    @Override
    public void run() {
        // Reposting before the work keeps the loop alive even while dbHandler is null, and it
        // stops only when this runnable is removed from uiHandler.
        this.manager.uiHandler.postDelayed(this, 2000L);
        if (this.manager.dbHandler != null) {
            List<DownloadTask> downloadTasks = FileDownLoaderManager.getDownloadTasks(this.manager.downloader);
            this.manager.refreshTaskStates(downloadTasks);
        }
    }
}
