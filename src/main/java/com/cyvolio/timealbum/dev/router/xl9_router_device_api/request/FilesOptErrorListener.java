/*
 * Reports a failed file operation to the callback with -2 in both numeric slots and the Volley
 * error's message, which may be null. These -2 values differ from the -1 that FilesOptListener
 * uses for an unreadable reply.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

class FilesOptErrorListener implements Response.ErrorListener {
    final DevFilesOptRequest request;
    final DeviceCallback callback;
    final int requestId;

    FilesOptErrorListener(DevFilesOptRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onStringIntResult(-2, -2, error.getMessage(), requestId);
    }
}
