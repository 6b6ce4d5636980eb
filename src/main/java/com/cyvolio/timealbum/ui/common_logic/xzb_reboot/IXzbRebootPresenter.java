/*
 * Actions for rebooting a device and releasing presenter resources.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

public interface IXzbRebootPresenter {
    void reboot();
    void destroy();
}
