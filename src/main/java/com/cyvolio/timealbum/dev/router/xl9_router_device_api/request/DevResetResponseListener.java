/*
 * Handles a successful device reset reply by logging it and passing the code from the request's
 * parseErrorCode to onResetResult with the caller's requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevResetResponseListener implements Response.Listener {
    
    final DevResetRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;

    DevResetResponseListener(DevResetRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }
    
    public void parseResponse(String s) {
        XLLog.d(request.TAG, "onResponse " + s);
        // Whatever code parseErrorCode returns is passed on unchanged, even though the message is
        // always "ok".
        int rtn = request.parseErrorCode(s);
        callback.onResetResult(rtn, "ok", requestId);
    }
}
