/*
 * Reports a failed date-segment thumbnail request through onFileListPageResult with code -2, the
 * Volley message, a count of 0 and no files.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevObtainFileListByDateSgmErrorListener implements Response.ErrorListener {
    final DevObtainFileListByDateSgmRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevObtainFileListByDateSgmErrorListener(DevObtainFileListByDateSgmRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Success for this request arrives through onDirSizesResult instead, so callers need to
        // handle both callback methods to see either outcome.
        callback.onFileListPageResult(-2, volleyError.getMessage(), requestId, 0, null);
    }
}
