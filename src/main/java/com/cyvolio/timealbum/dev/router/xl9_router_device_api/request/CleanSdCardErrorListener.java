/*
 * Reports a failed clean-SD-card HTTP call to DeviceCallback.onOperationResult as code -1. It
 * passes Volley's error message, which can be null, and the caller's requestId so the callback can
 * match the failure to its request.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CleanSdCardErrorListener implements Response.ErrorListener {
    final CleanSdCardRequest request;
    final DeviceCallback callback;
    final int requestId;

    CleanSdCardErrorListener(CleanSdCardRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onOperationResult(-1, volleyError.getMessage(), requestId);
    }
}
