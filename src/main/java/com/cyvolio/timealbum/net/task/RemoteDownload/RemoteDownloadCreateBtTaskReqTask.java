/*
 * Creates a BT download task on a device with a form-encoded POST and reports the result as a
 * DefaultCreateTaskEvent on the EventBus. getPath serializes CreateBtTaskInfo with Gson into one
 * URL-encoded json field, and getUrl addresses the device by pid with the shared suffix. onSuccess
 * reads rtn and then, in a separate step, the task url and name. The event may therefore carry a
 * server code, a parse error of -2, or -1 from onFailure.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.event.DefaultCreateTaskEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建下载BT任务
 */
public class RemoteDownloadCreateBtTaskReqTask extends RemoteDownloadAbstractRequest {
    private static String TAG = RemoteDownloadCreateBtTaskReqTask.class.getName();

    private String pid;
    private CreateBtTaskInfo taskInfo;

    public RemoteDownloadCreateBtTaskReqTask(String pid, CreateBtTaskInfo taskInfo) {
        this.pid = pid;
        this.taskInfo = taskInfo;
    }

    @Override
    public String getPath() {
        // The whole task JSON becomes one URL-encoded value of the form field json, which matches
        // the form content type returned by getCookieHeader.
        StringBuffer sb = new StringBuffer();
        Gson gson = new Gson();
        String json = gson.toJson(taskInfo);
        sb.append("json=");
        sb.append(urlEncode(json));
        XLLog.log(TAG,"requestbody=" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getUrl() {
        StringBuffer url = new StringBuffer();
        url.append(UrlConfig.createBtTaskUrl);
        url.append("?pid=").append(pid);
        url.append(getUrlSuffix());
        XLLog.log(TAG,"url=" + url.toString());
        return url.toString();
    }

    @Override
    public void onSuccess(String response) {
        XLLog.log(TAG,"response=" + response);
        // Starts with code 0 and an empty message; a nonzero rtn replaces the code.
        DefaultCreateTaskEvent createTaskEvent = new DefaultCreateTaskEvent(getRequestId(), 0, "",getTag());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            int rtn = jsonObject.getInt("rtn");
            if (rtn != 0) {
                createTaskEvent.setErrorCode(rtn);
            }
            // The message is filled for every parsed rtn, including 0, so receivers must decide
            // success by the error code.
            createTaskEvent.setErrorMsg("创建下载任务失败，服务器错误(errorCode:"+rtn+")");
        } catch (JSONException e) {
            e.printStackTrace();
            createTaskEvent.setErrorCode(-2);
            createTaskEvent.setErrorMsg("创建下载任务失败，服务器返回的数据错误，请重试");
        }

        // Read apart from rtn so that a reply without url or name keeps its code. Any exception
        // here, including the one from a null jsonObject, leaves url and name unset.
        try {
            String url = jsonObject.getString("url");
            String name = jsonObject.getString("name");
            createTaskEvent.setTaskUrl(url);
            createTaskEvent.setTaskName(name);
        } catch (Exception e) {
        }

        EventBus.getDefault().post(createTaskEvent);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        XLLog.log(TAG, "访问出错 " + error.toString()+error.getLocalizedMessage());
        DefaultCreateTaskEvent createTaskEvent = new DefaultCreateTaskEvent(getRequestId(), -1, "创建下载任务失败，网络错误，请重试",getTag());
        EventBus.getDefault().post(createTaskEvent);
    }


    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getCookieHeader() {
        return "application/x-www-form-urlencoded";
    }

    public static class CreateBtTaskInfo extends EmptyHolder {
        public String infohash;
        public String name;
        public String path;
        /**
         * Starts as an empty list, so Gson writes it as [] instead of leaving it out.
         */
        public ArrayList<Integer> btSub = new ArrayList<Integer>();
    }
}
