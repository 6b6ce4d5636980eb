/*
 * Reports a transport failure of a delete-file request to DeviceCallback.onRtnResultList as code
 * -2. It passes Volley's message, the requestId and a null result array, so callers must handle
 * the null.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DeleteFileErrorListener implements Response.ErrorListener {
    final DeleteFileRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteFileErrorListener(DeleteFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onRtnResultList(-2, volleyError.getMessage(), requestId, null);
    }
}
