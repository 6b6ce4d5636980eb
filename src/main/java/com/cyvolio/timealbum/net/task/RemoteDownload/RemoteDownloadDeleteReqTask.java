/*
 * Deletes download tasks on a device with a GET request and reports the result as a TasksEvent on
 * the EventBus. Callers build the task list with addTask and may change the deleteFile and
 * recycleTask flags before the request runs, because getUrl reads all three when it builds the
 * URL. A parsed reply carries its rtn as the code, a parse failure gives -2 and a network failure
 * gives -1.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.net.response.Tasks;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 删除下载任务
 */
public class RemoteDownloadDeleteReqTask extends RemoteDownloadAbstractRequest {
    private static String TAG = RemoteDownloadDeleteReqTask.class.getSimpleName();
    private String pid;
    /**
     * Each entry is a task id joined to its state by an underscore, e.g. addTask("t1", 3) stores
     * "t1_3".
     */
    private ArrayList<String> tasks;
    private boolean deleteFile;
    private boolean recycleTask;



    public RemoteDownloadDeleteReqTask( String pid){
        super();
        this.pid = pid;
        tasks = new ArrayList<String>();
        // The URL sends deleteFile=true and recycleTask=false unless the setters change them
        // first.
        setDeleteFile(true);
        setRecycleTask(false);
    }

    public void addTask(String taskId,int state){
        tasks.add(taskId + "_" + state);
    }
    @Override
    public String getUrl() {
        StringBuffer urls = new StringBuffer();
        urls.append(UrlConfig.deleteUrl);
        urls.append("?pid=").append(pid);
        urls.append("&tasks=");
        // Joins the entries with commas: pid p1 with entries t1_0 and t2_3 gives
        // ?pid=p1&tasks=t1_0,t2_3&deleteFile=true&recycleTask=false&v=2&ct=19. With no tasks
        // added, tasks= is sent with no value.
        for (int i = 0; i < tasks.size(); i++) {
            if (i == 0) {
                urls.append(tasks.get(i));
            } else {
                urls.append("," + tasks.get(i));
            }

        }
        urls.append(("&deleteFile=" + deleteFile));
        urls.append(("&recycleTask=" + recycleTask));
        urls.append(getUrlSuffix());
        return urls.toString();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String body) {
        try {
            XLLog.log(TAG,"response=" + body);
            Gson gson = GsonProvider.getInstance().getGson();
            Tasks deleteInfo = gson.fromJson(body, Tasks.class);

            // The event code is the server's rtn; the last argument, 2, is the same on all three
            // paths of this class.
            TasksEvent tasksEvent = new TasksEvent(getRequestId(), deleteInfo.getRtn(), deleteInfo, 2);

            EventBus.getDefault().post(tasksEvent);
            Log.i("tasklog","删除任务成功");
        } catch (Exception e) {
            // Malformed JSON or a null parse result gives code -2 with no Tasks data.
            EventBus.getDefault().post(new TasksEvent(getRequestId(), -2, null, 2));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        XLLog.log(TAG, "访问出错");
        Log.i("tasklog","删除任务失败=="+error.toString());
        TasksEvent tasksEvent = new TasksEvent(getRequestId(), -1, null, 2);
        EventBus.getDefault().post(tasksEvent);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    public boolean isDeleteFile() {
        return deleteFile;
    }

    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public boolean isRecycleTask() {
        return recycleTask;
    }

    public void setRecycleTask(boolean recycleTask) {
        this.recycleTask = recycleTask;
    }

}
