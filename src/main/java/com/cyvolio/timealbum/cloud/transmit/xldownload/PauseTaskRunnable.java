package com.cyvolio.timealbum.cloud.transmit.xldownload;

class PauseTaskRunnable implements Runnable {
    final long taskId;
    final XLDownloadManager manager;

    PauseTaskRunnable(XLDownloadManager xlDownloadManager, long taskId) {
        this.manager = xlDownloadManager;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // The single id is wrapped in a one-element array because restartDownload takes an array.
        this.manager.downloadManager.restartDownload(new long[]{this.taskId});
    }
}
