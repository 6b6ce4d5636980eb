/*
 * Receives whether an upgrade is needed, delivered on the main thread.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

public interface UpgradeView {
    void onUpgradeChecked(boolean needUpgrade);
}
