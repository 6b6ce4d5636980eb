/*
 * Reports a Volley transport failure of the backup-device list request to
 * DeviceCallback.onBackupDevicesResult as code -2, with the error's message (which may be null),
 * the stored request id and no device list.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 获取浏览备份列表错误监听
 *
 */
class GetBackupDevsErrorListener implements Response.ErrorListener {

    final GetBackupDevsRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupDevsErrorListener(GetBackupDevsRequest parent, DeviceCallback listener,  int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onBackupDevicesResult(-2, error.getMessage(), requestId, null);
    }

}
