/*
 * Receives a device's reply to one delete request and feeds the code and per-file results into the
 * shared queue's batch tally.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

class DeleteFileCallback extends DeviceCallback {

    final DeleteFileRequestQueue queue;

    DeleteFileCallback(DeleteFileRequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public boolean onFileResults(int resultCode, String msg, int serialNo,
            XLFileRtnResult fileResults[]) {

        XLLog.d("DeleteFileRequestQueue", "onDeleteFileEx result = " + resultCode);
        queue.onResult(resultCode, fileResults);
        // Runs after onResult, so the tally is already updated when the next queued delete starts.
        queue.deQueue();
        return super.onFileResults(resultCode, msg, serialNo, fileResults);
    }
}
