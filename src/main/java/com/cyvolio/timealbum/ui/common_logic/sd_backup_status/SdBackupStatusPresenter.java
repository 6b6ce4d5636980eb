/*
 * Contract for starting one SD-card backup status query on demand.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

public interface SdBackupStatusPresenter {

    public void refresh();
}
