/*
 * Routes a finished request result to the callback for its mode. The result's status is passed as
 * the return code and its switchValue as the current DLNA status.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSsdpSettingRequest;

import rx.functions.Action1;

class SuccessSubscriber implements Action1<DevSsdpSettingRequest.SsdpSwitchResult> {
    final DlnaControllerImpl controller;
    final int mode;
    final DlnaSettingActivity.DlnaSettingCallback callback;

    SuccessSubscriber(DlnaControllerImpl controller, int mode,
                      DlnaSettingActivity.DlnaSettingCallback callback) {
        this.controller = controller;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void call(DevSsdpSettingRequest.SsdpSwitchResult result) {
        // A mode other than 0, 1 or 2 makes no callback, so any loading view stays shown.
        if (mode == 0) {
            callback.onCloseResult(result.status, result.switchValue);
        } else if (mode == 1) {
            callback.onOpenResult(result.status, result.switchValue);
        } else if (mode == 2) {
            callback.onQueryResult(result.status, result.switchValue);
        }

    }

}
