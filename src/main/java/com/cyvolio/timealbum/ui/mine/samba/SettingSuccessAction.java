/*
 * Success handler for the switch request, run on the main thread. It casts the emitted item to
 * SmbSwitchResult and passes its status and switchValue to the callback matching the mode:
 * onCloseResult for 0, onOpenResult for 1, onStateChanged for 2. With any other mode the result is
 * dropped, and no callback runs.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbSettingRequest;

import rx.functions.Action1;

class SettingSuccessAction implements Action1 {

    final SambaDeviceRequester owner;
    final int mode;
    final SambaActivity.SambaToggleListener callback;

    SettingSuccessAction(SambaDeviceRequester owner, int mode, SambaActivity.SambaToggleListener callback) {
        this.owner = owner;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call(Object ret) {
        DevSmbSettingRequest.SmbSwitchResult result = (DevSmbSettingRequest.SmbSwitchResult) ret;
        handleResult(result);
    }

    public void handleResult(DevSmbSettingRequest.SmbSwitchResult result) {
        if (mode == 0) {
            callback.onCloseResult(result.status, result.switchValue);
        } else if (mode == 1) {
            callback.onOpenResult(result.status, result.switchValue);
        } else if (mode == 2) {
            callback.onStateChanged(result.status, result.switchValue);
        }
    }

}
