/*
 * Reports a failed scan-directory request to the DeviceCallback as code -2, with the Volley error
 * message and the original request id. The code differs from the -1 that SetScanDirSuccessListener
 * reports when it cannot read the reply.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class SetScanDirErrorListener implements Response.ErrorListener {

    final SetScanDirRequest parent;
    final DeviceCallback callback;
    final int requestId;

    SetScanDirErrorListener(SetScanDirRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onSetScanDirResult(-2, error.getMessage(), requestId);
    }

}
