/*
 * Receives the SD card backup status as a plain string.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

public interface ISdBackupStatusView {
    void setSdBackupStatus(String status);
}
