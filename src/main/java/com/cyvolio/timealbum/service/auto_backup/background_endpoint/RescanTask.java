/*
 * Timer task, scheduled by MediaChangeObserver, that calls release on that observer's manager when
 * it runs.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import java.util.TimerTask;

class RescanTask extends TimerTask {
    final MediaChangeObserver observer;

    RescanTask(MediaChangeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.manager.release();
    }
}
