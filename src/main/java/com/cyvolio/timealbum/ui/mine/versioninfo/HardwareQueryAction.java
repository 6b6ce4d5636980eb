/*
 * Success handler for the firmware server query. It pairs the fetched server update info with the
 * device info captured at subscribe time and passes both to the presenter.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Action1;

class HardwareQueryAction implements Action1<QueryUpdateResponse> {
    final FirmwareVersionCallback callback;
    final DevUpdateInfoResponse response;

    HardwareQueryAction(FirmwareVersionCallback callback, DevUpdateInfoResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void call(QueryUpdateResponse queryUpdateResponse) {
        onHardwareInfo(queryUpdateResponse);
    }

    public void onHardwareInfo(QueryUpdateResponse queryUpdateResponse) {
        // The presenter is reached through the owning callback, and this runs on the main thread
        // as set up by that subscription.
        callback.presenter.applyUpdateInfo(response, queryUpdateResponse);
    }
}
