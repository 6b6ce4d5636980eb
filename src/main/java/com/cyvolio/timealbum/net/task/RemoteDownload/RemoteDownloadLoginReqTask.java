/*
 * Logs the account into a box's remote download by pid. It posts a RemoteDownloadLoginEvent
 * holding the request id, a code and this task itself, so the receiver gets back the task that
 * finished.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadLoginEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 登录盒子的远程下载
 */
public class RemoteDownloadLoginReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadLoginReqTask.class.getSimpleName();
    private String pid;

    public RemoteDownloadLoginReqTask(String pid) {
        this.pid = pid;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.loginUrl + "?pid=" + pid + getUrlSuffix();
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
        int rtn;
        try {
            // Only the rtn field is read. A body that is not JSON, or that lacks rtn, throws and
            // becomes -2.
            rtn = new JSONObject(body).getInt("rtn");
        } catch (Exception e) {
            rtn = -2;
        }
        EventBus.getDefault().post(new RemoteDownloadLoginEvent(getRequestId(), rtn, "", this));
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        // Any network failure becomes -1 with the network error message.
        EventBus.getDefault().post(new RemoteDownloadLoginEvent(getRequestId(), -1, "网络错误", this));
    }
}
