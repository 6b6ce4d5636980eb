/*
 * Delayed task posted when no network is available for a password change. It reports -5, which the
 * result listener shows as a network failure.
 */
package com.cyvolio.timealbum.ui.mine.samba;

class PasswordNetworkRetryRunnable implements Runnable {

    final SambaDeviceRequester owner;
    final SambaActivity.SambaPasswordListener callback;

    PasswordNetworkRetryRunnable(SambaDeviceRequester owner, SambaActivity.SambaPasswordListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onPasswordResult(-5);
    }

}
