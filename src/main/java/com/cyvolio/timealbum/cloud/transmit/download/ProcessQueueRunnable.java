/*
 * Runnable that calls startPendingTasks on the manager, on whichever thread runs it.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

/**
 * 处理队列
 */
class ProcessQueueRunnable implements Runnable {
    final FileDownloadManager manager;

    ProcessQueueRunnable(FileDownloadManager fileDownloadManager) {
        this.manager = fileDownloadManager;
    }

    @Override
    public void run() {
        this.manager.startPendingTasks();
    }
}
