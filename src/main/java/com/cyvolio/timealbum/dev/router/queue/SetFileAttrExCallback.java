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
    public boolean onFileResults3(int resultCode, String attr, int total,
            XLFileRtnResult fileResults[]) {

        XLLog.d("SetFileAttrExRequestQueue", "onSetFileAttrEx result = " + resultCode);
        // The result is recorded before the slot is freed and the next request starts.
        queue.onResult(resultCode, fileResults, attr);
        queue.deQueue();
        return super.onFileResults3(resultCode, attr, total, fileResults);
    }
}
