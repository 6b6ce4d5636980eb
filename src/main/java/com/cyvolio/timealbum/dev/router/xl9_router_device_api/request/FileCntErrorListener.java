/*
 * Reports a failed file-count request to the callback as result -3, with the error's message and
 * no results. The callback is used without a null check, and the message may be null when the
 * VolleyError carries none.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class FileCntErrorListener implements Response.ErrorListener {
    final DevGetFileCntRequest request;
    final DeviceCallback callback;
    final int requestId;

    FileCntErrorListener(DevGetFileCntRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d(DevGetFileCntRequest.TAG, "onResponse " + error.toString());
        callback.onFileCountResults(-3, error.getMessage(), requestId, null);
    }
}
