/*
 * Delayed task that SambaDeviceRequester posts when no network is available. It reports code -5
 * for both values to the callback method matching the mode: 0 close, 1 open, 2 state query.
 */
package com.cyvolio.timealbum.ui.mine.samba;

class NetworkRetryRunnable implements Runnable {

    final SambaDeviceRequester owner;
    final int mode;
    final SambaActivity.SambaToggleListener callback;

    NetworkRetryRunnable(SambaDeviceRequester owner, int mode, SambaActivity.SambaToggleListener callback) {
        this.owner = owner;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (mode == 0) {
            callback.onCloseResult(-5, -5);
        } else if (mode == 1) {
            callback.onOpenResult(-5, -5);
        } else if (mode == 2) {
            callback.onStateChanged(-5, -5);
        }
    }
}
