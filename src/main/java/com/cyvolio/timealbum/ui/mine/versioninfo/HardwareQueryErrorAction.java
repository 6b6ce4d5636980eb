/*
 * Error handler for the firmware server query. The throwable is dropped and the device info is
 * applied with null server info, so the firmware row still leaves the querying state.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import rx.functions.Action1;

class HardwareQueryErrorAction implements Action1<Throwable> {
    final FirmwareVersionCallback callback;
    final DevUpdateInfoResponse response;

    HardwareQueryErrorAction(FirmwareVersionCallback callback, DevUpdateInfoResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void call(Throwable throwable) {
        onHardwareError(throwable);
    }

    public void onHardwareError(Throwable error) {
        callback.presenter.applyUpdateInfo(response, null);
    }
}
