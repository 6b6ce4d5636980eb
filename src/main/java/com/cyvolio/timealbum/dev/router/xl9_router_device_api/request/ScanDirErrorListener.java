/*
 * Reports a failed scan-directory request as result -1 with null lists, and only when a callback
 * was supplied. The Volley error's message is logged under the request class's simple name before
 * the callback is told.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class ScanDirErrorListener implements Response.ErrorListener {
    final DevGetScanDirRequest request;
    final DeviceCallback callback;
    final int requestId;

    ScanDirErrorListener(DevGetScanDirRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XLLog.d(DevGetScanDirRequest.class.getSimpleName(), volleyError.getMessage());
        if (callback != null) {
            callback.onStringListsResult(-1, null, null, requestId);
        }
    }
}
