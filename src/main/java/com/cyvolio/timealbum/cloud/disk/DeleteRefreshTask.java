/*
 * Runnable posted 300 ms after a successful device delete. It reloads the recent file list so the
 * removed entry goes away.
 */
package com.cyvolio.timealbum.cloud.disk;

class DeleteRefreshTask implements Runnable {
    final DeleteResultCallback parent;

    DeleteRefreshTask(DeleteResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.actionListener.fragment.requestRecentFiles();
    }
}
