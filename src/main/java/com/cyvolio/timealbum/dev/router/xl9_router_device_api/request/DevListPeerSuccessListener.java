/*
 * Parses a successful peer-list reply with the shared Gson instance into a DevListPeerResponse,
 * then passes its rtn code and the object itself to the callback.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevListPeerResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class DevListPeerSuccessListener implements Response.Listener<String> {

    final DevListPeerRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevListPeerSuccessListener(DevListPeerRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    /**
     * Any exception while parsing or reading rtn is reported as -1 with "json error" and a null
     * list instead of reaching Volley. This includes the null result Gson gives for an empty body.
     */
    public void handleResponse(String response) {
        XLLog.d("DevListPeerRequest", "onResponse " + response);
        try {
            DevListPeerResponse devPeerList = GsonProvider.getInstance().getGson()
                    .fromJson(response, DevListPeerResponse.class);
            // The status passed on is the device's own rtn, so a well-formed reply can still carry
            // a failure code.
            callback.onPeerListResult(devPeerList.getRtn(), "ok", requestId, devPeerList);
        } catch (Exception e) {
            callback.onPeerListResult(-1, "json error", requestId, null);
        }
    }
}
