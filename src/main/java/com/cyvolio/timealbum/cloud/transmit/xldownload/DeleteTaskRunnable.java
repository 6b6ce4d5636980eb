package com.cyvolio.timealbum.cloud.transmit.xldownload;

class DeleteTaskRunnable implements Runnable {
    final long taskId;
    final XLDownloadManager manager;

    DeleteTaskRunnable(XLDownloadManager xlDownloadManager, long taskId) {
        this.manager = xlDownloadManager;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // The single id is wrapped in a one-element array because restartDownload takes an array.
        this.manager.downloadManager.restartDownload(new long[]{this.taskId});
    }
}
