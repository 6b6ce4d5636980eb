/*
 * Parses a task-list JSON reply into a RemoteDownloadTaskListResponse and records how many tasks
 * it held. It then hands the response to the owning RemoteDownloadListReqTask through
 * updateTaskList before returning it downstream.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class ListMapper implements Func1<String, RemoteDownloadTaskListResponse> {
    final RemoteDownloadListReqTask task;

    ListMapper(RemoteDownloadListReqTask task) {
        this.task = task;
    }

    @Override
    public RemoteDownloadTaskListResponse call(String s) {
        return parse(s);
    }

    public RemoteDownloadTaskListResponse parse(String s) {
        RemoteDownloadTaskListResponse response = GsonProvider.getInstance().getGson().fromJson(s, RemoteDownloadTaskListResponse.class);
        // Sets srcTaskCount from the freshly parsed list before updateTaskList sees the response.
        // If getTasks returns null this line throws, and the Rx map passes that exception to
        // onError.
        response.srcTaskCount = response.getTasks().size();
        task.updateTaskList(response);
        return response;
    }
}
