/*
 * Backup status values the presenter sends to its view.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

public enum BackupState {
    preparing,
    error,
    off,
    on_but_no_album_chosen,
    on_backuping,
    on_idle
}
