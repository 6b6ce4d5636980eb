/*
 * Posted to the main-looper handler to rerun the presenter's updateStatus after a
 * BackupStatusEvent.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

class RefreshRunnable implements Runnable {

    final MobileBackupStatusPresenterImpl presenter;

    RefreshRunnable(MobileBackupStatusPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.updateStatus();
    }

}
