/*
 * Reports a transport failure of a delete-tag request to DeviceCallback.onTagDeleteResult as code
 * -1. It passes Volley's message, the requestId and a null result array; the success listener uses
 * the same code when the reply cannot be parsed.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DeleteTagErrorListener implements Response.ErrorListener {
    final DeleteTagRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteTagErrorListener(DeleteTagRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onTagDeleteResult(-1, volleyError.getMessage(), requestId,
                null);
    }
}
