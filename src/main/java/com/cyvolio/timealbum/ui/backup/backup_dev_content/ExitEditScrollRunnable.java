/*
 * Posted by BackupEditModeListener.onEditEnd, it smoothly scrolls the fragment's pull-to-refresh
 * grid back to offset 0.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

class ExitEditScrollRunnable implements Runnable {
    final BackupEditModeListener editCallback;

    ExitEditScrollRunnable(BackupEditModeListener editCallback) {
        this.editCallback = editCallback;
    }

    @Override
    public void run() {
        editCallback.fragment.pullToRefreshGrid.smoothScrollTo(0);
    }
}
