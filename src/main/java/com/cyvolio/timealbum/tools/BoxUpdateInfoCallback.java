/*
 * Passes a device update-info reply on to an UpdateUtil.UpdateInfoCallback. A zero result forwards
 * the response, and any other result forwards null, so the callback has to treat null as failure.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

class BoxUpdateInfoCallback extends DeviceCallback {
    final UpdateUtil updateUtil;
    final UpdateUtil.UpdateInfoCallback callback;

    BoxUpdateInfoCallback(UpdateUtil updateUtil, UpdateUtil.UpdateInfoCallback callback) {
        this.updateUtil = updateUtil;
        this.callback = callback;
    }

    @Override
    public boolean onUpdateInfoResult(int result, String msg, int seqId,
                                      DevUpdateInfoResponse devConfig) {
        // Only result 0 returns true; on any other result the callback still runs, with null.
        if (result == 0) {
            callback.onUpdateInfo(devConfig);
            return true;
        } else {
            callback.onUpdateInfo(null);
            return false;
        }
    }
}
