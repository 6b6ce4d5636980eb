/*
 * Runs ten seconds after a reboot is accepted to request a fresh device list.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

class RetryRebootTask implements Runnable {
    final RebootResultCallback callback;

    RetryRebootTask(RebootResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {callback.presenter.sendRebootCommand();}
}
