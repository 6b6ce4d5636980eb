/*
 * Reports a failed tag request to onIntArrayResult with code -1, the Volley message and no
 * results. The tag id is echoed back so callers can tell which tag failed.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetFileTagErrorListener implements Response.ErrorListener {
    
    final SetFileTagRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetFileTagErrorListener(SetFileTagRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // request.tagId is the value set by setTagParams before the request was sent.
        callback.onIntArrayResult(-1, volleyError.getMessage(), requestId, null, request.tagId);
    }
}
