/*
 * Content observer that reloads the manager's tasks with loadTasks(true) on every change, whatever
 * selfChange is, with callbacks delivered through the Handler given at construction.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.database.ContentObserver;
import android.os.Handler;

class DownloadDataObserver extends ContentObserver {
    final XLDownloadManager manager;

    DownloadDataObserver(XLDownloadManager xlDownloadManager, Handler handler) {
        super(handler);
        this.manager = xlDownloadManager;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.manager.loadTasks(true);
    }
}
