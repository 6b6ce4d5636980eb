/*
 * Reports a failed extended set-attribute request to onSetFileAttrExResults with code -2 and no
 * per-file results, after logging the error under the request's TAG.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetFileAttrExErrorListener implements Response.ErrorListener {
    
    final DevSetFileAttrExRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetFileAttrExErrorListener(DevSetFileAttrExRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XLLog.d(request.TAG, "onResponse " + volleyError.toString());
        // Code -2 matches the value the response listener never produces, so callers can tell a
        // transport failure apart from a device reply.
        callback.onSetFileAttrExResults(-2, volleyError.getMessage(), requestId, null);
    }
}
