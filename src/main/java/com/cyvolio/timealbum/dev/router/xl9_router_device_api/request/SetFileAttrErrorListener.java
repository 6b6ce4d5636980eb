/*
 * Reports a failed set-attribute request to onSetFileAttrResult with code -2, the Volley message
 * and no per-file results.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetFileAttrErrorListener implements Response.ErrorListener {

    final SetFileAttrRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetFileAttrErrorListener(SetFileAttrRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The per-file result array is null on this path, so receivers must check for null.
        callback.onSetFileAttrResult(-2, volleyError.getMessage(), requestId, null);
    }
}
