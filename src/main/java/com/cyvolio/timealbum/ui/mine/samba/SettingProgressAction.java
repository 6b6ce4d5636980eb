/*
 * Runs when the switch request is subscribed, on the main thread because of the later subscribeOn.
 * It gives the callback a progress message for the mode: closing for 0, opening for 1, querying
 * for 2. Any other mode shows no message.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import rx.functions.Action0;

class SettingProgressAction implements Action0 {

    final SambaDeviceRequester owner;
    final int mode;
    final SambaActivity.SambaToggleListener callback;

    SettingProgressAction(SambaDeviceRequester owner, int mode, SambaActivity.SambaToggleListener callback) {
        this.owner = owner;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call() {
        if (mode == 0) {
            callback.onMessage("正在关闭...");
        } else if (mode == 1) {
            callback.onMessage("正在打开...");
        } else if (mode == 2) {
            callback.onMessage("正在查询...");
        }
    }

}
