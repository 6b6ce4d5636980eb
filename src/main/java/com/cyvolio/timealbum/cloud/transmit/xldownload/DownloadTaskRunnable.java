/*
 * Runnable that forwards the task id and file path captured at construction to the manager's
 * updateTaskUrl when it runs.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

class DownloadTaskRunnable implements Runnable {
    final long taskId;
    final XLDownloadManager manager;
    final String filePath;

    DownloadTaskRunnable(XLDownloadManager xlDownloadManager, long taskId, String filePath) {
        this.manager = xlDownloadManager;
        this.taskId = taskId;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        this.manager.updateTaskUrl(this.taskId, this.filePath);
    }
}
