/*
 * Reports a failed time-range file-list request through onFileListPageResult as code -2 with the
 * Volley message, a total of 0 and no files.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevObtainFileListByTimeErrorListener implements Response.ErrorListener {
    final DevObtainFileListByTimeRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListByTimeErrorListener(DevObtainFileListByTimeRequest request, DeviceCallback callback, int reqId) {
        this.request = request;
        this.callback = callback;
        this.requestId = reqId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Code -2 keeps network failures apart from the -1 that the success listener sends when
        // the reply cannot be parsed.
        callback.onFileListPageResult(-2, volleyError.getMessage(), requestId, 0, null);
    }
}
