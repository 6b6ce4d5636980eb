/*
 * Requests the sub-file list of one BT task on a box, given by pid and taskid, and posts a
 * BtSubListEvent with the request id. The code is 0 with the Gson-parsed response, -2 when parsing
 * throws, and -1 on any network failure.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.BtSubListEvent;
import com.cyvolio.timealbum.net.response.GetBtSubListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

/**
 * 获取BT任务的子文件列表
 */
public class RemoteDownloadGetBtSubListReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadGetBtSubListReqTask.class.getSimpleName();
    private String pid;
    private String taskId;

    public RemoteDownloadGetBtSubListReqTask(String pid, String taskId) {
        this.pid = pid;
        this.taskId = taskId;
    }

    @Override
    public String getUrl() {
        String url = UrlConfig.getBtSubListUrl + "?pid=" + pid + "&taskid=" + taskId + getUrlSuffix();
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
        BtSubListEvent event;
        try {
            GetBtSubListResponse response = GsonProvider.getInstance().getGson().fromJson(body, GetBtSubListResponse.class);
            // Gson returns null for an empty body without throwing, so code 0 can arrive with a
            // null response.
            event = new BtSubListEvent(getRequestId(), 0, response);
        } catch (Exception e) {
            event = new BtSubListEvent(getRequestId(), -2, null);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        // statusCode and error are not passed on, so every network failure becomes the same -1
        // event.
        EventBus.getDefault().post(new BtSubListEvent(getRequestId(), -1, null));
    }
}
