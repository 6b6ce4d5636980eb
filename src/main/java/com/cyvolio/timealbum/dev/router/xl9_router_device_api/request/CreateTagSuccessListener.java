/*
 * Parses a create-tag reply as JSON into DevCreateTagResponse using the shared Gson. It reports
 * the reply's rtn and new tag id through DeviceCallback.onIntResult with the caller's requestId.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class CreateTagSuccessListener implements Response.Listener {
    final CreateTagRequest request;
    final DeviceCallback callback;
    final int requestId;

    CreateTagSuccessListener(CreateTagRequest request, DeviceCallback callback, int requestId) {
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
            DevCreateTagResponse response = GsonProvider.getInstance().getGson().fromJson
                    (message, DevCreateTagResponse.class);
            callback.onIntResult(response.rtn, "ok", requestId,
                    response.tagid);
        } catch (Exception e) {
            // Any failure lands here and is reported as -1 with tag id 0. This includes malformed
            // JSON and a null result from Gson on an empty body. The code differs from the -2 the
            // error listener uses for transport failures.
            callback.onIntResult(-1, "json error", requestId, 0);
            e.printStackTrace();
        }
    }
}
