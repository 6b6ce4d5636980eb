/*
 * Single-method contract for starting an upgrade check.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

public interface UpgradePresenter {
    void checkUpgrade();
}
