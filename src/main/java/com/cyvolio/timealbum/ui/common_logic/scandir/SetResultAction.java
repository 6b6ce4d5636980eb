/*
 * Success consumer for the scan-dir set request. It reports onSetSuccess with the written value
 * only when a response arrives with rtn 0.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetKeyValueResponse;

import rx.functions.Action1;

class SetResultAction implements Action1 {
    final ScanDirCheckerImpl owner;
    final ScanDirCheckerImpl.ScanDirCallback callback;
    final String key;

    SetResultAction(ScanDirCheckerImpl scanDirCheckerImpl, ScanDirCheckerImpl.ScanDirCallback scanDirCallback, String key) {
        owner = scanDirCheckerImpl;
        callback = scanDirCallback;
        this.key = key;
    }

    @Override
    public void call(Object t) {
        handleSetResponse((DevSetKeyValueResponse) t);
    }

    public void handleSetResponse(DevSetKeyValueResponse response) {
        // A null response or any non-zero rtn, such as 1 or -1, counts as failure and passes the
        // same key to onSetFailure.
        if (response == null) {
            callback.onSetFailure(key);
            return;
        }

        if (response.getRtn() != 0) {
            callback.onSetFailure(key);
            return;
        }
        callback.onSetSuccess(key);
    }
}
