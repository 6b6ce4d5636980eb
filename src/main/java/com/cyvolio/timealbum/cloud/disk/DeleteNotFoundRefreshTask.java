/*
 * Runnable posted after the device reports the file missing. It reloads the recent list through
 * the fragment, which it reaches via DeleteResultCallback and DeleteConfirmListener.
 */
package com.cyvolio.timealbum.cloud.disk;

class DeleteNotFoundRefreshTask implements Runnable {
    final DeleteResultCallback parent;

    DeleteNotFoundRefreshTask(DeleteResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.actionListener.fragment.requestRecentFiles();
    }
}
