/*
 * Logs a Volley failure of the device-config request and reports it to
 * DeviceCallback.onDevConfigResult with the error's message and no config.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * Description : 获取设备配置错误回调监听
 *
 */
class ObtainConfigErrorListener implements Response.ErrorListener {

    final ObtainConfigRequest parent;
    final DeviceCallback listener;
    final int requestId;

    ObtainConfigErrorListener(ObtainConfigRequest request, DeviceCallback listener, int requestId) {
        parent = request;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d("ObtainConfigRequest", "ObtainConfigRequest ,onErrorResponse error = " + error.getMessage());
        // The code here is -1, the same value ObtainConfigListener reports for a parse failure, so
        // the code alone does not tell a transport error from bad JSON.
        listener.onDevConfigResult(-1, error.getMessage(), requestId, null);
    }

}
