/*
 * Decodes the JSON reply to a set-attribute request with Gson and hands the device code, together
 * with the per-file results as an array, to onSetFileAttrResult. Decoding failures are reported as
 * -1 with "json error".
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevSetFileAttrResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

class SetFileAttrResponseListener implements Response.Listener {

    final SetFileAttrRequest request;

    final DeviceCallback callback;

    final int requestId;

    SetFileAttrResponseListener(SetFileAttrRequest request, DeviceCallback callback, int requestId) {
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
            DevSetFileAttrResponse devSetFileAttrResponse = GsonProvider.getInstance().getGson().fromJson(s, DevSetFileAttrResponse.class);
            // The device's rtn is passed through unchanged, unlike the extended variant, which
            // reduces it to three values. The message is always "ok".
            callback.onSetFileAttrResult(devSetFileAttrResponse.rtn, "ok", requestId, devSetFileAttrResponse.setFileAttrResultList.toArray(new XLRtnResult[devSetFileAttrResponse.setFileAttrResultList.size()]));
        } catch (Exception e) {
            // A null decode result or a missing result list throws above and is reported here with
            // no results.
            callback.onSetFileAttrResult(-1, "json error", requestId, null);
        }
    }
}
