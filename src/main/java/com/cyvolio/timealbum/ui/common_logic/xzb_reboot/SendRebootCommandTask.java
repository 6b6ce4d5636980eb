/*
 * Posted by the event handler to request another device list while the device is not back yet.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

class SendRebootCommandTask implements Runnable {
    final XzbRebootPresenterImpl presenter;

    SendRebootCommandTask(XzbRebootPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {presenter.sendRebootCommand();}
}
