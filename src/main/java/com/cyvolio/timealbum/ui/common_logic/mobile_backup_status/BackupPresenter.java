/*
 * Register and unregister hooks for a backup-status presenter's lifecycle.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

public interface BackupPresenter {
    void unregister();

    void register();
}
