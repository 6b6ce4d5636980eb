/*
 * Reports a Volley failure of the downloadable-file browse request, including the 30-second
 * timeout its request sets, to DeviceCallback.onDownloadFilesResult. It reports code -2 with the
 * error's message (which may be null), a total of 0 and no file list.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * Description : 获取浏览可下载列表错误监听类
 *
 */
class GetDownloadFilesErrorListener implements Response.ErrorListener {

    final GetDownloadFilesRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetDownloadFilesErrorListener(GetDownloadFilesRequest parent, DeviceCallback listener,  int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onDownloadFilesResult(-2, error.getMessage(), requestId, 0, null);
    }

}
