/*
 * Reports a Volley transport failure of the backup-file browse request to
 * DeviceCallback.onAlbumsResult as code -2, with the error's message (which may be null), a total
 * of 0 and no album list.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 获取浏览备份列表错误监听
 *
 */
class GetBackupFilesErrorListener implements Response.ErrorListener {

    final GetBackupFilesRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetBackupFilesErrorListener(GetBackupFilesRequest parent, DeviceCallback listener,  int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onAlbumsResult(-2, error.getMessage(), requestId,0, null);
    }

}
