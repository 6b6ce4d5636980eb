/*
 * Clears the manager's refreshPending flag first, then reloads its task list through
 * loadTasks(true).
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

class ClearFlagRunnable implements Runnable {
    final XLDownloadManager manager;

    ClearFlagRunnable(XLDownloadManager xlDownloadManager) {
        this.manager = xlDownloadManager;
    }

    @Override
    public void run() {
        this.manager.refreshPending = false;
        this.manager.loadTasks(true);
    }
}
