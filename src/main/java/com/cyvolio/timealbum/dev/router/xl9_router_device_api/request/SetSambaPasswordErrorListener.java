/*
 * Reports a failed Samba password request to onSambaPasswordResult. The code is the HTTP status
 * when the device answered and -11 otherwise, and the message is always "volley error".
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetSambaPasswordErrorListener implements Response.ErrorListener {
    
    final DevSetSambaPasswordRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;
    
    SetSambaPasswordErrorListener(DevSetSambaPasswordRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // -11 means no HTTP response came back, for example after a timeout.
        int errorCode = -11;
        StringBuilder sb = new StringBuilder();
        sb.append("volleyError = ").append(volleyError.toString()).append("; ");
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            // When the device answered, for example with status 500, that status is reported as
            // the code.
            errorCode = networkResponse.statusCode;
            sb.append("errorCode = ").append(errorCode).append("; ");
        }
        XLLog.d(request.TAG, "onErrorResponse " + "errorMessage = " + sb.toString());
        callback.onSambaPasswordResult(errorCode, "volley error", requestId);
    }
    
}
