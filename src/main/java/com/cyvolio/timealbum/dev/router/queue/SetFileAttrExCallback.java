/*
 * Receives a device's reply to one attribute-setting request and passes the code, per-file results
 * and operation id to the shared queue's tally.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

class SetFileAttrExCallback extends DeviceCallback {

    final SetFileAttrExRequestQueue queue;

    SetFileAttrExCallback(SetFileAttrExRequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public boolean onSetFileAttrExResults(int resultCode, String opId, int serialNo,
            XLFileRtnResult fileResults[]) {

        XLLog.d("SetFileAttrExRequestQueue", "onSetFileAttrEx result = " + resultCode);
        queue.onResult(resultCode, fileResults, opId);
        // Runs after onResult, so the next queued request starts only once this reply is counted.
        queue.deQueue();
        return super.onSetFileAttrExResults(resultCode, opId, serialNo, fileResults);
    }
}
