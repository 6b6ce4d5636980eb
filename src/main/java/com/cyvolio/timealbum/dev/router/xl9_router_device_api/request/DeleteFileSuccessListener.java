/*
 * Parses a delete-file reply as JSON into DevDeleteFileResponse using the shared Gson. It reports
 * the device's rtn unchanged, with the per-file XLRtnResult array, through
 * DeviceCallback.onRtnResultList and the requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteFileResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DeleteFileSuccessListener implements Response.Listener {
    final DeleteFileRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteFileSuccessListener(DeleteFileRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((String) o);
    }

    public void handleResponse(String message) {
        try {
            DevDeleteFileResponse response = GsonProvider.getInstance().getGson().fromJson(message, DevDeleteFileResponse
                            .class);
            // toArray with a presized array copies the list into an XLRtnResult[] of the same
            // length. A missing list throws and is handled below.
            callback.onRtnResultList(response.rtn, "ok", requestId,
                    response.delFileResultList.toArray(new XLRtnResult[response.delFileResultList.size()])
            );
        } catch (Exception e) {
            // Malformed JSON, or a reply without a result list, is reported as -1 with a null
            // array. Transport failures use -2, so callers can tell the two apart by code.
            callback.onRtnResultList(-1, "ok", requestId,
                    null);
        }
    }
}
