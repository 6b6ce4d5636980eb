/*
 * View contract that shows whether a newer version exists.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

public interface ICheckUpgradeView {
    public void setHasNewVersion(boolean hasNewVersion);
}
