/*
 * Repeats refreshTaskStates every 2 seconds on the manager's uiHandler, reposting itself before
 * each refresh.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

class UploadPollingRunnable implements Runnable {

    final UploadManager manager;

    UploadPollingRunnable(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.uiHandler.postDelayed(this, 2000);
        manager.refreshTaskStates();
    }
}
