/*
 * Reports a failed rename to the callback's onStatusResult with code -1 and logs the Volley
 * message under the request class name.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class RenameFileErrorListener implements Response.ErrorListener {

    final RenameFileRequest request;

    final DeviceCallback callback;

    final int requestId;

    RenameFileErrorListener(RenameFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d(RenameFileRequest.class.getSimpleName(), error.getMessage());
        // A null callback is allowed; the error is then only logged.
        if(callback != null) {
            // The message passed on is Volley's own message, which can be null.
            callback.onStatusResult(-1, error.getMessage(), requestId);
        }
    }
}
