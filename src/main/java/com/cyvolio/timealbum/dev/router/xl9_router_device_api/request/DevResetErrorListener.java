/*
 * Turns a failed device reset request into one onResetResult call on the callback, tagged with the
 * caller's requestId. Before that, it logs the HTTP status, message and cause under the request's
 * TAG.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevResetErrorListener implements Response.ErrorListener {
    
    final DevResetRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;

    DevResetErrorListener(DevResetRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // -2 is reported when the error carries no HTTP response, for example on a timeout or when
        // no connection could be made.
        int errorCode = -2;
        StringBuilder errorMessage = new StringBuilder("onErrorResponse ").append(volleyError.toString());
        if (volleyError != null) {
            if (volleyError.networkResponse != null) {
                // When the device answered, its HTTP status becomes the error code, so a 404 reply
                // is reported as 404.
                errorCode = volleyError.networkResponse.statusCode;
                errorMessage.append(", errorcode = ").append(errorCode);
            }
            if (volleyError.getMessage() != null) {
                errorMessage.append(", errormessage = ").append(volleyError.getMessage());
            }
            if (volleyError.getCause() != null) {
                errorMessage.append(", errorcause = ").append(volleyError.getCause());
            }
        }
        XLLog.d(request.TAG, errorMessage.toString());
        // The message is always the fixed text "error"; the details reach the log only.
        callback.onResetResult(errorCode, "error", requestId);
    }
}
