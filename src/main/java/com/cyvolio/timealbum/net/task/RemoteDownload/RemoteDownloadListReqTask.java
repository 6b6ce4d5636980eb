/*
 * Fetches one page of a box's download tasks, chosen by pid, type, pos, number and needUrl, either
 * as a posted RemoteDownloadTaskListEvent or as an Observable. onSuccess and toObservable both
 * convert the body with ListMapper. The event carries the response's own rtn, -2 when conversion
 * throws, or -1 on network failure. updateTaskList adds the phone's cached tasks to the first page
 * of type 1.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 获取下载任务列表。type 1 lists the tasks still downloading; the first page of that list also
 * shows the tasks kept on the phone until they can be sent.
 */
public class RemoteDownloadListReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadListReqTask.class.getSimpleName();
    private String pid;
    private int pos;
    private int number;
    private int type;
    private int needUrl;

    public RemoteDownloadListReqTask(String pid, int pos, int number, int type, int needUrl) {
        this.pid = pid;
        this.pos = pos;
        this.number = number;
        this.type = type;
        this.needUrl = needUrl;
    }

    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(UrlConfig.listUrl);
        url.append("?pid=").append(pid);
        url.append("&type=").append(type);
        url.append("&pos=").append(pos);
        url.append("&number=").append(number);
        url.append("&needUrl=").append(needUrl);
        url.append(getUrlSuffix());
        XLLog.d(TAG, "Url=" + url);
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

    /**
     * Adds the cached tasks to the first page of the downloading list.
     */
    void updateTaskList(RemoteDownloadTaskListResponse response) {
        // Only the first page of type 1 gets the cache. Later pages (pos above 0) and other types
        // come back untouched, so cached tasks are added at most once per listing.
        if (type == 1 && pos == 0) {
            List<TaskInfo> cached = CachedDownloadTaskManager.getInstance().getCachedTasks();
            if (!cached.isEmpty()) {
                // A new list puts the cached tasks first and the server's after them. For example,
                // 2 cached and 3 from the server give 5 tasks with the cached two on top. An empty
                // cache leaves the response as it was, and a null server list leaves only the
                // cached tasks.
                List<TaskInfo> tasks = new ArrayList<TaskInfo>(cached);
                if (response.getTasks() != null) {
                    tasks.addAll(response.getTasks());
                }
                response.setTasks(tasks);
            }
        }
    }

    @Override
    public void onSuccess(String body) {
        XLLog.d(TAG, "response=" + body);
        RemoteDownloadTaskListEvent event;
        try {
            RemoteDownloadTaskListResponse response = new ListMapper(this).parse(body);
            event = new RemoteDownloadTaskListEvent(getRequestId(), response.getRtn(), "", response);
        } catch (Exception e) {
            event = new RemoteDownloadTaskListEvent(getRequestId(), -2, "获取下载列表失败，解析服务器返回数据失败", null);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {
        EventBus.getDefault().post(new RemoteDownloadTaskListEvent(getRequestId(), -1, "获取下载列表失败，网络错误", null));
    }

    public Observable<RemoteDownloadTaskListResponse> toObservable() {
        // Observable.create defers all work to ListOnSubscribe until subscription. Each item it
        // emits is then converted by a ListMapper, the same type onSuccess parses with.
        return Observable.create(new ListOnSubscribe(this)).map(new ListMapper(this));
    }
}
