/*
 * Receives each status or failure message the SD-card presenter produces.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

public interface SdBackupStatusView {
    void showMessage(String msg);
}
