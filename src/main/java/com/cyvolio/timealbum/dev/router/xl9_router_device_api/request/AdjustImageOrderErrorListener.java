/*
 * Reports a failed image-order adjustment back to the caller's DeviceCallback, tagged with the
 * request id so the caller can match the failure to the call it made.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class AdjustImageOrderErrorListener implements Response.ErrorListener {
    final AdjustImageOrderRequest request;
    final DeviceCallback callback;
    /**
     * Echoed back with the result so a caller running several requests through one callback can
     * tell them apart.
     */
    final int requestId;

    AdjustImageOrderErrorListener(AdjustImageOrderRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    /**
     * Failures report -1 with the Volley error message to the callback, if one was given.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (callback != null) {
            callback.onOperationResult(-1, volleyError.getMessage(), requestId);
        }
    }
}
