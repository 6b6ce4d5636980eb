/*
 * Delayed start job posted by FileSyncManager's constructor: unless the device is on a mobile
 * network, it asks the manager to start queued tasks.
 */
package com.cyvolio.timealbum.download.newimpl;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;

class StartQueuedTasksRunnable implements Runnable {

    final FileSyncManager manager;

    StartQueuedTasksRunnable(FileSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {
            manager.startQueuedTasks();
        }
    }
}
