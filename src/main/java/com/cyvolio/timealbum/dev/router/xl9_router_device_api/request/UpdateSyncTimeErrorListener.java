/*
 * Reports a failed UpdateSyncTimeRequest to DeviceCallback.onSyncTimeResult with code -1, the
 * Volley error message, the caller's request id and -1 as the task id. These match the -1 defaults
 * UpdateSyncTimeSuccessListener uses when reply fields are missing.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class UpdateSyncTimeErrorListener implements Response.ErrorListener {

    final UpdateSyncTimeRequest parent;
    final DeviceCallback callback;
    final int requestId;

    UpdateSyncTimeErrorListener(UpdateSyncTimeRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onSyncTimeResult(-1, error.getMessage(), requestId, -1);
    }

}
