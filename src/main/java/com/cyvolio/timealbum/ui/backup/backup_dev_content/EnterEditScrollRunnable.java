/*
 * Posted by BackupEditModeListener.onEditStart, it smoothly scrolls the fragment's pull-to-refresh
 * grid to offset 192.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

class EnterEditScrollRunnable implements Runnable {
    final BackupEditModeListener editCallback;

    EnterEditScrollRunnable(BackupEditModeListener editCallback) {
        this.editCallback = editCallback;
    }

    @Override
    public void run() {
        editCallback.fragment.pullToRefreshGrid.smoothScrollTo(192);
    }
}
