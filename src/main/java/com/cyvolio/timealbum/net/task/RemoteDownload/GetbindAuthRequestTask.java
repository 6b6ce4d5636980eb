/*
 * Asks the server whether a user may bind a device and reports the answer on the EventBus as one
 * TaskStatusEvent tagged with pid, userId and the request tag. getUrl sends userid and pid as a
 * GET query. onSuccess or onFailure turns the outcome into the event: a zero rtn puts the auth
 * value in the event type, and every other outcome puts in an error code and message.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.TaskStatusEvent;
import com.cyvolio.timealbum.tools.FileSizeFormat;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得设备关联权限
 */
public class GetbindAuthRequestTask extends RemoteDownloadAbstractRequest {
    public String TAG = GetbindAuthRequestTask.class.getSimpleName();
    private String userId;
    private String pid;
    public GetbindAuthRequestTask(String userId, String pid) {
        this.userId = userId;
        this.pid = pid;
    }

    /**
     * 获取远程下载服务URL
     *
     */
    @Override
    public String getUrl() {
        // Unlike the other remote download requests, this URL gets no getUrlSuffix, so v and ct
        // are not sent. HashMap order is unspecified, so userid and pid may appear in either
        // order.
        StringBuilder url = new StringBuilder(UrlConfig.cloudGetBindAuthUrl + "?");
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("pid", pid);
        url.append(FileSizeFormat.toQueryString(params));
        XLLog.log(TAG,"url=" + url.toString());
        return url.toString();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.log(TAG,"response=" + response);
        // Starts as a success event with error code 0 and an empty message; the branches below
        // overwrite its fields.
        TaskStatusEvent taskStatusEvent = new TaskStatusEvent(getRequestId(), 0, "",pid,userId,0,getTag());
        try {
            JSONObject jsonObject = new JSONObject(response);
            int rtn = jsonObject.getInt("rtn");
            // A nonzero rtn is passed on as the error code, e.g. rtn 3 gives error code 3, and
            // auth is not read.
            if (rtn != 0) {
                taskStatusEvent.setErrorCode(rtn);
                taskStatusEvent.setErrorMsg("获取设备关联权限失败，服务器返回错误");
            } else{
                taskStatusEvent.setType(jsonObject.getInt("auth"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            taskStatusEvent.setErrorCode(-2);
            taskStatusEvent.setErrorMsg("获取设备关联权限失败，数据解析错误");
        }

        EventBus.getDefault().post(taskStatusEvent);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        XLLog.log(TAG,"handleError + " + error.toString());
        // Network failures use error code -1, so receivers can tell them apart from parse errors
        // (-2) and server codes.
        EventBus.getDefault().post(new TaskStatusEvent(getRequestId(), -1, "获取设备关联权限失败，网络请求错误",pid,userId,0,getTag()));
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }


}
