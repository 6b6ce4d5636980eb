/*
 * Starts download tasks on the box given by pid. Tasks added through addTask are joined into a
 * comma-separated tasks parameter of a GET request. Every outcome is posted as a TasksEvent whose
 * last argument is 0 here, while the pause request uses 1.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.response.Tasks;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 开始下载任务
 */
public class RemoteDownloadStartReqtask extends RemoteDownloadAbstractRequest {
    private static String TAG = RemoteDownloadStartReqtask.class.getSimpleName();
    private String pid;
    /**
     * Entries are kept in addTask order, and duplicates are left in.
     */
    private ArrayList<String> tasks = new ArrayList<String>();

    public RemoteDownloadStartReqtask(String pid) {
        this.pid = pid;
    }

    /**
     * Each entry is taskId_state, as for deleting.
     */
    public void addTask(String taskId, int state) {
        tasks.add(taskId + "_" + state);
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(UrlConfig.startUrl);
        url.append("?pid=").append(pid);
        url.append("&tasks=");
        for (int i = 0; i < tasks.size(); i++) {
            // A separator goes before each entry after the first. For example, task x with state 2
            // and task y with state 3 give tasks=x_2,y_3. An empty list sends an empty tasks
            // value.
            if (i > 0) {
                url.append(",");
            }
            url.append(tasks.get(i));
        }
        url.append(getUrlSuffix());
        return url.toString();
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
        XLLog.log(TAG, "response=" + body);
        try {
            Tasks result = GsonProvider.getInstance().getGson().fromJson(body, Tasks.class);
            // The event carries the server's rtn. A malformed body fails inside Gson, and a null
            // result fails on getRtn; both give -2.
            EventBus.getDefault().post(new TasksEvent(getRequestId(), result.getRtn(), result, 0));
        } catch (Exception e) {
            EventBus.getDefault().post(new TasksEvent(getRequestId(), -2, null, 0));
        }
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        EventBus.getDefault().post(new TasksEvent(getRequestId(), -1, null, 0));
    }
}
