/*
 * Reports a transport failure of a create-folder request to DeviceCallback.onStringResult as code
 * -1. It passes Volley's message, the requestId and the folder path read back from the request, so
 * the caller knows which folder failed.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CreateFolderErrorListener implements Response.ErrorListener {
    final DevCreateFolderRequest request;
    final DeviceCallback callback;
    final int requestId;

    CreateFolderErrorListener(DevCreateFolderRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.onStringResult(-1, volleyError.getMessage(), requestId,
                request.folderPath);
    }
}
