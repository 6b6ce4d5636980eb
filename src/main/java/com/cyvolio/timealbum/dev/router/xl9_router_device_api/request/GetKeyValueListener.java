/*
 * Parses the JSON reply of the key lookup with the shared Gson and forwards the device's rtn, key
 * and value to DeviceCallback.onTwoStringsResult under the stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 获取配置信息监听类
 *
 */
class GetKeyValueListener implements Response.Listener {

    final GetKeyValueRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetKeyValueListener(GetKeyValueRequest parent, DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        try {
            // An empty body gives a null object whose getRtn() call throws; that case and
            // malformed JSON both report -1, "json error" and two nulls.
            DevGetKeyValueResponse r = GsonProvider.getInstance().getGson().fromJson(result, DevGetKeyValueResponse.class);
            listener.onTwoStringsResult(r.getRtn(), "ok", requestId, r.getKey(), r.getValue());
        } catch (Exception ex) {
            listener.onTwoStringsResult(-1, "json error", requestId, null, null);
        }
    }
}
