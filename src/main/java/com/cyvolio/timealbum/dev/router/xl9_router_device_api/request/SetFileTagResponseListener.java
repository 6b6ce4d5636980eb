/*
 * Decodes the JSON reply to a tag request with Gson. It reports the device code, an int array from
 * getIntRtnArray and the request's tag id through onIntArrayResult. Failures are reported as -1
 * with "json error".
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetFileTagResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class SetFileTagResponseListener implements Response.Listener {
    
    final SetFileTagRequest request;
    
    final DeviceCallback callback;
    
    final int requestId;

    SetFileTagResponseListener(SetFileTagRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String s) {
        try {
            DevSetFileTagResponse devSetFileTagResponse = GsonProvider.getInstance().getGson().fromJson(s, DevSetFileTagResponse.class);
            // rtn is passed on as the device sent it, and the message is always "ok".
            callback.onIntArrayResult(devSetFileTagResponse.rtn, "ok", requestId, devSetFileTagResponse.getIntRtnArray(), request.tagId);
        } catch (Exception e) {
            // Any exception, including a null decode result, is reported as -1 with no array but
            // still with the tag id.
            callback.onIntArrayResult(-1, "json error", requestId, null, request.tagId);
        }
    }
}
