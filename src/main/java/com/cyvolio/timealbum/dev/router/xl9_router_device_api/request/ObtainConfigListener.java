/*
 * Parses the device-config reply with the getDevConfigGson instance instead of getGson. It
 * forwards the device's rtn and the whole DevObtainConfigResponse to
 * DeviceCallback.onDevConfigResult under the stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * Description : 获取设备配置回调监听
 *
 */
class ObtainConfigListener implements Response.Listener {

    final ObtainConfigRequest parent;
    final DeviceCallback listener;
    final int requestId;

    ObtainConfigListener(ObtainConfigRequest request, DeviceCallback listener, int requestId) {
        parent = request;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        XLLog.d("ObtainConfigRequest", "onResponse result = " + result);
        DevObtainConfigResponse response;
        try {
            XLLog.d("ObtainConfigRequest", "ObtainConfigRequest , result json String -> " + result );
            // An empty body makes Gson return null, so response.rtn throws; that case and any
            // parse exception are logged and reported as -1 with a fixed Chinese message and no
            // config.
            response = GsonProvider.getInstance().getDevConfigGson().fromJson(result, DevObtainConfigResponse.class);
            listener.onDevConfigResult(response.rtn, "ok", requestId, response);
        } catch (Exception e) {
            XLLog.d("ObtainConfigRequest", "ObtainConfigRequest , Exception ex -> " + e);
            listener.onDevConfigResult(-1, "应该是gson fail", requestId, null);
        }
    }

}
