/*
 * Calls the presenter's updateView with false, the same refresh that ReloadConfigRunnable
 * performs, rather than the true used after a fresh config load.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

class RetryConfigRunnable implements Runnable {
    final BackupSettingMainPresenterImpl presenter;

    RetryConfigRunnable(BackupSettingMainPresenterImpl backupSettingMainPresenterImpl) {
        presenter = backupSettingMainPresenterImpl;
    }

    @Override
    public void run() {
        presenter.updateView(false);
    }
}
