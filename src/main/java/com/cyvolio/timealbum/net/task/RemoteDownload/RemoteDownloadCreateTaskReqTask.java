/*
 * Creates one or more download tasks on a device with a form-encoded POST and reports the outcome
 * as a RemoteDownloadCreateTaskEvent on the EventBus. The nested holders shape the request JSON:
 * CreateTaskInfo holds a target path and a list of CreateTaskItemInfo, and each item may hold an
 * ExtJsonInfo. getPath serializes that tree with Gson into one URL-encoded json field. onSuccess
 * parses the reply with the shared GsonProvider instance and carries its rtn as the error code.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 创建下载任务
 */
public class RemoteDownloadCreateTaskReqTask extends RemoteDownloadAbstractRequest {
    private static String TAG = RemoteDownloadCreateTaskReqTask.class.getSimpleName();

    private String pid;
    private CreateTaskInfo taskInfo;

    public static class CreateTaskInfo extends EmptyHolder {
        public String path;

        /**
         * Starts empty, so a task info with no items is still written with tasks as [] in the
         * JSON.
         */
        public ArrayList<CreateTaskItemInfo> tasks = new ArrayList<CreateTaskItemInfo>();
    }

    public static class ExtJsonInfo extends EmptyHolder {
        public String cookie;
        public int autoname;
    }

    public static class CreateTaskItemInfo extends EmptyHolder {
        public String name;
        public String url;
        public String cid;
        public String gcid;
        public long filesize;
        /**
         * Gson writes fields under their Java names by default, so ext_json and ref_url appear as
         * these exact keys.
         */
        public ExtJsonInfo ext_json;
        public String ref_url;
    }

    public RemoteDownloadCreateTaskReqTask(String pid, CreateTaskInfo taskInfo) {
        super();
        this.pid = pid;
        this.taskInfo = taskInfo;
    }

    @Override
    public String getUrl() {
        StringBuffer url = new StringBuffer();
        url.append(UrlConfig.createTaskUrl);
        url.append("?pid=").append(pid);
        url.append(getUrlSuffix());
        XLLog.log(TAG,"url=" + url.toString());
        return url.toString();
    }


    @Override
    public String getPath() {
        StringBuffer requestData = new StringBuffer();
        Gson gson = new Gson();
        // Default Gson leaves null fields out of the JSON but still writes zero values, such as
        // filesize 0.
        String taskInfoStr = gson.toJson(taskInfo);
        taskInfoStr = urlEncode(taskInfoStr);
        requestData.append("json=");
        requestData.append(taskInfoStr);
        XLLog.d(TAG, "requestbody = " + requestData.toString());
        return requestData.toString();
    }

    @Override
    public void onSuccess(String response) {
        try {
            XLLog.log(TAG,"handleMessage response=" + response);
            Gson gson = GsonProvider.getInstance().getGson();
            RemoteDownloadCreateTaskResponse createTaskResponse = gson.fromJson(response, RemoteDownloadCreateTaskResponse.class);

            RemoteDownloadCreateTaskEvent taskEvent = new RemoteDownloadCreateTaskEvent(getRequestId(), 0, "", getTag(),createTaskResponse);
            // The event code is the server's rtn, e.g. 0 for success. The message is filled in
            // every case, so only the code tells success from failure.
            taskEvent.setErrorCode(createTaskResponse.getRtn());
            taskEvent.setErrorMsg("创建下载任务失败，服务器错误(errorCode:"+createTaskResponse.getRtn()+")");

            EventBus.getDefault().post(taskEvent);
        } catch (Exception e) {
            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(getRequestId(), -2, "创建下载任务失败，解析服务器返回数据失败", getTag(),null));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        XLLog.log(TAG, "handleError 错误");
        // Network errors give code -1 with no response object.
        EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(getRequestId(), -1, "创建下载任务失败，网络错误，请重试", getTag(), null));
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getCookieHeader() {
        return "application/x-www-form-urlencoded";
    }


}
