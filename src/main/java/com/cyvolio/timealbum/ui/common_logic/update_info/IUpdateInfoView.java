/*
 * Receives whether a newer version is available for upgrade.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

public interface IUpdateInfoView {
	void setUpgrade(boolean hasNewVersion);
}
