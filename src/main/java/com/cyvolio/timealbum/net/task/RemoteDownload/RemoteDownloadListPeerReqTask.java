/*
 * Lists the download devices the account can reach, filtered by type. It posts a
 * RemoteDownloadListPeerEvent with the request id and tag: 0 and the parsed response on success,
 * -2 when the body cannot be parsed, and -1 on any network failure.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadListPeerEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadListPeerResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 获取帐号能访问的下载设备列表
 */
public class RemoteDownloadListPeerReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadListPeerReqTask.class.getSimpleName();
    private int type;

    public RemoteDownloadListPeerReqTask(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        // type goes into the query as its decimal value, and getUrlSuffix supplies the rest of the
        // query.
        String url = UrlConfig.listPeerUrl + "?type=" + type + getUrlSuffix();
        XLLog.d(TAG, "Url=" + url);
        return url;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public void onSuccess(String body) {
        XLLog.d(TAG, "response=" + body);
        RemoteDownloadListPeerEvent event;
        try {
            RemoteDownloadListPeerResponse response = GsonProvider.getInstance().getGson().fromJson(body, RemoteDownloadListPeerResponse.class);
            // Code 0 is set here without looking inside the response, so a null result from an
            // empty body still counts as success.
            event = new RemoteDownloadListPeerEvent(getRequestId(), 0, "", response, getTag());
        } catch (Exception e) {
            event = new RemoteDownloadListPeerEvent(getRequestId(), -2, "解析服务器返回数据失败", null, getTag());
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        EventBus.getDefault().post(new RemoteDownloadListPeerEvent(getRequestId(), -1, "网络错误", null, getTag()));
    }
}
