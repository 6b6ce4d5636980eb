/*
 * Receives the backup state and an optional date text, which may be null.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

import android.support.annotation.Nullable;

public interface BackupView {
    void onBackupStatusChanged(BackupState backupState, @Nullable String text);
}
