/*
 * Lifecycle hooks that a mobile backup status presenter receives from its view.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

public interface MobileBackupStatusPresenter {
	void onViewResume();

	void onViewPause();
}
