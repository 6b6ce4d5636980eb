/*
 * Error handler for the switch request. For any Throwable it reports -2 as both status and switch
 * value to the callback matching the mode (0 close, 1 open, 2 query). Listeners can therefore tell
 * a request failure (-2) from a missing network (-5).
 */
package com.cyvolio.timealbum.ui.mine.samba;

import rx.functions.Action1;

class SettingErrorAction implements Action1 {

    final SambaDeviceRequester owner;
    final int mode;
    final SambaActivity.SambaToggleListener callback;

    SettingErrorAction(SambaDeviceRequester owner, int mode, SambaActivity.SambaToggleListener callback) {
        this.owner = owner;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call(Object ret) {
        Throwable tr = (Throwable) ret;
        handleError(tr);
    }

    public void handleError(Throwable tr) {
        if (mode == 0) {
            callback.onCloseResult(-2, -2);
        } else if (mode == 1) {
            callback.onOpenResult(-2, -2);
        } else if (mode == 2) {
            callback.onStateChanged(-2, -2);
        }
    }

}
