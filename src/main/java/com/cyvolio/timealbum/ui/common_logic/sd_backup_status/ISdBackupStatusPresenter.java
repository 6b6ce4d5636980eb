/*
 * Presenter side that is asked to fetch the SD card backup status.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

public interface ISdBackupStatusPresenter {
    void fetchStatus();
}
