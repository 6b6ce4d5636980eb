/*
 * Logs and reports a transport failure of the extended delete-file request to
 * DeviceCallback.onFileResults as code -1. It passes Volley's message, the requestId and a null
 * file-result array; the success listener uses the same code when a reply cannot be parsed.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DeleteFileExErrorListener implements Response.ErrorListener {
    final DevDeleteFileExRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteFileExErrorListener(DevDeleteFileExRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XLLog.d(DevDeleteFileExRequest.TAG, "onErrorResponse ");
        callback.onFileResults(-1, volleyError.getMessage(), requestId, null);
    }
}
