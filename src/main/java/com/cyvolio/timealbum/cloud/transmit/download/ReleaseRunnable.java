/*
 * Runnable that calls release on the manager, on whichever thread runs it.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

class ReleaseRunnable implements Runnable {
    final FileDownloadManager manager;

    ReleaseRunnable(FileDownloadManager fileDownloadManager) {
        this.manager = fileDownloadManager;
    }

    @Override
    public void run() {
        this.manager.release();
    }
}
