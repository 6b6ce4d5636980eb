/*
 * Refreshes the backup settings view from the presenter's current state by calling updateView with
 * false, unlike the true that ObtainConfigAction passes after a fresh load.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

class ReloadConfigRunnable implements Runnable {
    final BackupSettingMainPresenterImpl presenter;

    ReloadConfigRunnable(BackupSettingMainPresenterImpl backupSettingMainPresenterImpl) {
        presenter = backupSettingMainPresenterImpl;
    }

    @Override
    public void run() {
        presenter.updateView(false);
    }
}
