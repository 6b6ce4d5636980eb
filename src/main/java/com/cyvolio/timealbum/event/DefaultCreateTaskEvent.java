/*
 * Builds a create-task event whose response is a placeholder rather than a server reply: one task
 * with zero result, zero id, task id "0" and empty strings, inside a response with rtn 0. Callers
 * then fill in the task name and URL through setTaskName and setTaskUrl, which both edit the first
 * task in that list.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;

import java.util.ArrayList;
import java.util.List;

public class DefaultCreateTaskEvent extends RemoteDownloadCreateTaskEvent {

    /**
     * Builds fresh objects on each call, so every event gets its own mutable task.
     */
    private RemoteDownloadCreateTaskResponse createDefaultResponse(){
        RemoteDownloadCreateTaskResponse.CreateTask task = new RemoteDownloadCreateTaskResponse.CreateTask();
        task.setResult(0);
        task.setId(0);
        task.setMsg("");
        task.setName("");
        task.setTaskid("0");
        task.setUrl("");
        
        List<RemoteDownloadCreateTaskResponse.CreateTask> list = new ArrayList<RemoteDownloadCreateTaskResponse.CreateTask>();
        list.add(task);
        
        RemoteDownloadCreateTaskResponse response = new RemoteDownloadCreateTaskResponse();
        response.setRtn(0);
        response.setTasks(list);
        
        return response;
    }
    
    public DefaultCreateTaskEvent(int cookie, int errorCode, String errorMsg, Object userData) {
        // The superclass gets null and the placeholder replaces it right after, because an
        // instance method cannot be called before super() completes.
        super(cookie, errorCode, errorMsg, userData, null);
        setResponse(createDefaultResponse());
    }
    
    /**
     * 设置任务名
     */
    public void setTaskName(String taskName){
        List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = getResponse().getTasks();
        // Does nothing when the list is null or empty or its first entry is null.
        if (tasks != null && !tasks.isEmpty()) {
            RemoteDownloadCreateTaskResponse.CreateTask task = tasks.get(0);
            if (task != null) {
                task.setName(taskName);
            }
        }
    }
    
    /**
     * 设置任务地址
     */
    public void setTaskUrl(String taskUrl){
        List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = getResponse().getTasks();
        if (tasks != null && !tasks.isEmpty()) {
            RemoteDownloadCreateTaskResponse.CreateTask task = tasks.get(0);
            if (task != null) {
                task.setUrl(taskUrl);
            }
        }
    }
}
