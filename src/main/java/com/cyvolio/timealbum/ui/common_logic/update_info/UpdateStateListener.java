/*
 * Callback that receives true when the app or the device is not up to date.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

public interface UpdateStateListener {
    void onUpdateStateChanged(boolean hasNewVersion);
}
