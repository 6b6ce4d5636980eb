/*
 * Logs the raw reply, parses it as JSON with the shared Gson, and hands the device's rtn, total
 * and file list to DeviceCallback.onDownloadFilesResult under the stored request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDownloadFilesResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * Description : 获取浏览可下载列表监听类
 *
 */
class GetDownloadFilesListener implements Response.Listener {

    final GetDownloadFilesRequest parent;
    final DeviceCallback listener;
    final int requestId;

    GetDownloadFilesListener(GetDownloadFilesRequest parent, DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        // Logging comes before the try, so the body is recorded even when parsing fails.
        XLLog.d("GetDownloadFilesRequest",result);
        try {
            // An empty body makes Gson return null, so r.getRtn() throws; that case and malformed
            // JSON both end as -1, "json error", total 0 and no list.
            DevGetDownloadFilesResponse r = GsonProvider.getInstance().getGson().fromJson(result, DevGetDownloadFilesResponse.class);
            listener.onDownloadFilesResult(r.getRtn(), "ok", requestId, r.getTotal(), r.getFilelist());
        } catch (Exception ex) {
            listener.onDownloadFilesResult(-1, "json error", requestId, 0, null);
        }
    }

}
