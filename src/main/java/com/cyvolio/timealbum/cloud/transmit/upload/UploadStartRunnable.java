/*
 * Runnable that makes the manager start its pending uploads on whatever thread runs it.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

class UploadStartRunnable implements Runnable {

    final UploadManager manager;

    UploadStartRunnable(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startPendingUploads();
    }
}
