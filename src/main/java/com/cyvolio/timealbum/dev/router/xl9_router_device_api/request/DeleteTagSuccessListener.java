/*
 * Parses a delete-tag reply as JSON into DevDeleteTagResponse using the shared Gson. It reports
 * the device's rtn unchanged, with one XLTagDelRtn per tag, through
 * DeviceCallback.onTagDeleteResult and the requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagDelRtn;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevDeleteTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DeleteTagSuccessListener implements Response.Listener {
    final DeleteTagRequest request;
    final DeviceCallback callback;
    final int requestId;

    DeleteTagSuccessListener(DeleteTagRequest request, DeviceCallback callback, int requestId) {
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
            DevDeleteTagResponse response = GsonProvider.getInstance().getGson().fromJson
                    (message, DevDeleteTagResponse.class);
            callback.onTagDeleteResult(response.rtn, "ok", requestId,
                    response.delTagResultList.toArray(new XLTagDelRtn[response.delTagResultList.size()])
            );
        } catch (Exception e) {
            // Any exception, whether from malformed JSON or a missing result list, is reported as
            // -1 with a null array. By code alone this cannot be told apart from a transport
            // failure.
            callback.onTagDeleteResult(-1, "json error", requestId,
                    null);
        }
    }
}
