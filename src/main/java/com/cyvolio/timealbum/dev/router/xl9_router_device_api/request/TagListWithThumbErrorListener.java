/*
 * Reports a failed tag list request to onFileInfoListResult with code -1, the Volley message and
 * no results. The request's start offset is echoed back so the caller can match the failure to the
 * page it asked for.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class TagListWithThumbErrorListener implements Response.ErrorListener {
    
    final TagThumbListRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;

    TagListWithThumbErrorListener(TagThumbListRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // request.start is the offset the request was built with.
        callback.onFileInfoListResult(-1, volleyError.getMessage(), requestId, null, request.start);
    }
}
