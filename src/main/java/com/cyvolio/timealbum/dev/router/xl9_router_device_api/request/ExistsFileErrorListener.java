/*
 * Logs and reports a transport failure of a file-exists check to
 * DeviceCallback.onStringLongBoolResult as code -4. It passes Volley's message, the requestId, the
 * path and size read from the request, and false for existence, so this path never reports the
 * file as present.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class ExistsFileErrorListener implements Response.ErrorListener {
    final DevExistsFileRequest request;
    final DeviceCallback callback;
    final int requestId;

    ExistsFileErrorListener(DevExistsFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XLLog.d(DevExistsFileRequest.TAG, "onErrorResponse ");
        callback.onStringLongBoolResult(-4, volleyError.getMessage(), requestId,
                request.filePath, request.fileSize, false);
    }
}
