/*
 * Callback that receives a mobile backup status together with an optional phone album cover path.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

import android.support.annotation.Nullable;

public interface MobileBackupStatusView {
	/**
	 * @param coverPath
	 *            手机相册的封面path
	 * @param status
	 */
	void setAutobackupStatus(MobileBackupStatus status, @Nullable String coverPath);
}
