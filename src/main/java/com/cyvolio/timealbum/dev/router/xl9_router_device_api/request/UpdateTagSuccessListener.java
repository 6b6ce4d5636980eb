/*
 * Parses the JSON reply to a tag update with Gson into a DevUpdateTagResponse and reports its rtn
 * and tagid through DeviceCallback.onUpdateTagResult with the message ok.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class UpdateTagSuccessListener implements Response.Listener {

    final UpdateTagRequest parent;
    final DeviceCallback callback;
    final int requestId;

    UpdateTagSuccessListener(UpdateTagRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        try {
            // An empty body makes Gson return null, so reading rtn throws. That error and any
            // other reach the catch, which reports -1 with the message json error and the tag id
            // the request was built with.
            DevUpdateTagResponse devTagResponse = GsonProvider.getInstance().getGson().fromJson(response, DevUpdateTagResponse.class);
            callback.onUpdateTagResult(devTagResponse.rtn, "ok", requestId, devTagResponse.tagid);
        } catch (Exception e) {
            callback.onUpdateTagResult(-1,"json error", requestId, parent.tagId);
        }
    }

}
