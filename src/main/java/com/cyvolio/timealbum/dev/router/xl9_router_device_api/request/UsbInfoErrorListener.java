/*
 * Builds a diagnostic message from a failed USB-info request and reports it to the callback as
 * result -2 with no info object. The message starts from the error's toString. When present, it
 * then adds the message, the cause and the HTTP status code, so a 404 reply ends with " error code
 * = 404". The callback is not null-checked.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class UsbInfoErrorListener implements Response.ErrorListener {
    final DevGetUsbInfoRequest request;
    final DeviceCallback callback;
    final int requestId;

    UsbInfoErrorListener(DevGetUsbInfoRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = "Error = " + error.toString() + '\n';
        if (error != null) {
            if (error.getMessage() != null) {
                errorMsg += " error message:" + error.getMessage();
            }
            if (error.getCause() != null) {
                errorMsg += " error cause:" + error.getCause().toString();
            }
            if (error.networkResponse != null) {
                errorMsg += " error code = " + error.networkResponse.statusCode;
            }
        }

        XLLog.d("DevGetUsbInfoRequest", "onErrorResponse");
        callback.onUsbInfoResult(-2, errorMsg, requestId, null);
    }
}
