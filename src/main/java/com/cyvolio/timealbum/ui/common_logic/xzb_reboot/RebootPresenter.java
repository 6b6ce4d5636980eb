/*
 * Reboot actions for the host screen: start the flow, and release its listeners.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

public interface RebootPresenter {
    void requestReboot();

    void unregister();
}
