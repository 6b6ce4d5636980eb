package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of the remote-download server's /list. srcTaskCount is the number of tasks the server sent,
 * before any are added on the phone.
 */
public class RemoteDownloadTaskListResponse {

    public int rtn = -1;
    public List<TaskInfo> tasks;
    public int dlNum;
    public int completeNum;
    public long speedCount;
    public long lixian_vip_speedCount;
    public int autoOpenVip;
    public int autoOpenLixian;
    public transient int srcTaskCount;

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

    public int getDlNum() {
        return dlNum;
    }

    public int getCompleteNum() {
        return completeNum;
    }
}
