/*
 * Logs a failed file-list request and reports it through onFileListResult with code -1, no files,
 * and a zero total and state. The request's start offset and tag id are echoed back.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevObtainFileListErrorListener implements Response.ErrorListener {
    final DevObtainFileListRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListErrorListener(DevObtainFileListRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XLLog.e("DevObtainFileListRequest", "fail:" + volleyError.getMessage());
        // Start and tag id are read from the request, so the caller can still tell which page and
        // album failed.
        callback.onFileListResult(-1, volleyError.getMessage(), requestId, null, request.start, 0, 0, request.tagId);
    }
}
