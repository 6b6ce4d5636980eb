/*
 * Reports a failed DevUpdateRemoteRequest to DeviceCallback.onUpdateRemoteResult as code -1, with
 * the Volley error's message and the caller's request id. UpdateRemoteSuccessListener reports -2
 * to -4 for parse failures.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class UpdateRemoteErrorListener implements Response.ErrorListener {

    final DevUpdateRemoteRequest parent;
    final DeviceCallback callback;
    final int requestId;

    UpdateRemoteErrorListener(DevUpdateRemoteRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onUpdateRemoteResult(-1,error.getMessage(),requestId);
    }

}
