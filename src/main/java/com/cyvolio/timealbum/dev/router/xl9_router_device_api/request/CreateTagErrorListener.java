/*
 * Reports a transport failure of a create-tag request to DeviceCallback.onIntResult as code -2. It
 * passes Volley's message, the caller's requestId and 0 in place of a tag id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CreateTagErrorListener implements Response.ErrorListener {
    final CreateTagRequest request;
    final DeviceCallback callback;
    final int requestId;

    CreateTagErrorListener(CreateTagRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onIntResult(-2, volleyError.getMessage(), requestId,
                0);
    }
}
