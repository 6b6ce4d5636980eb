/*
 * Reports a Volley transport failure of the backup-status query to
 * DeviceCallback.onStringLongResult as code -2, with the error's message (which may be null), a
 * null path and a size of 0.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 获取备份设备状态错误监听
 *
 */
class GetBackupStatusErrorListener implements Response.ErrorListener {

    final GetBackupStatusRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupStatusErrorListener(GetBackupStatusRequest parent, DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onStringLongResult(-2, error.getMessage(), requestId, null, 0L);
    }

}
