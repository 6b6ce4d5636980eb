/*
 * Runnable that runs the manager's init on whatever thread executes it.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

class UploadWorkRunnable implements Runnable {

    final UploadManager manager;

    UploadWorkRunnable(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.init();
    }
}
