/*
 * Presenter contract for asking whether an upgrade is available.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

public interface ICheckUpgradePresenter {
    public void fetchUpdateStatus();
}
