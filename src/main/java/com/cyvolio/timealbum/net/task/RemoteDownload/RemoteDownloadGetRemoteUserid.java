/*
 * Asks which account a box's remote download is bound to, sending only pid. It posts a
 * RemoteDownloadGetRemoteUseridEvent with pid, the constructor's userId, the request tag as user
 * data, and either the server's rtn and entities or an error code and message. userId is never
 * sent; it only travels back in the event.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadGetRemoteUseridEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadGetRemoteUseridResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 查询帐号与盒子远程下载的绑定关系
 */
public class RemoteDownloadGetRemoteUserid extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadGetRemoteUserid.class.getSimpleName();
    private String pid;
    private String userId;

    public RemoteDownloadGetRemoteUserid(String pid, String userId) {
        this.pid = pid;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.getRemoteUserIdUrl + "?pid=" + pid + getUrlSuffix();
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

    /**
     * The event carries the server's rtn; -2 for a body that cannot be read.
     */
    @Override
    public void onSuccess(String body) {
        XLLog.d(TAG, "response=" + body);
        RemoteDownloadGetRemoteUseridEvent event;
        try {
            RemoteDownloadGetRemoteUseridResponse response = GsonProvider.getInstance().getGson()
                    .fromJson(body, RemoteDownloadGetRemoteUseridResponse.class);
            // A null parse result, as from an empty body, throws on response.rtn and so lands in
            // the catch with -2, the same as malformed JSON.
            event = new RemoteDownloadGetRemoteUseridEvent(response.rtn, pid, userId, response.entities, "");
        } catch (Exception e) {
            event = new RemoteDownloadGetRemoteUseridEvent(-2, pid, userId, null, "解析服务器返回数据失败");
        }
        // The tag is attached on the success path and on the failure path, so any outcome can be
        // matched to the request that set it.
        event.setUserData(getTag());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        // Every network failure uses -1, whatever the status code.
        RemoteDownloadGetRemoteUseridEvent event = new RemoteDownloadGetRemoteUseridEvent(-1, pid, userId, null, "网络错误");
        event.setUserData(getTag());
        EventBus.getDefault().post(event);
    }
}
