/*
 * Handles a task row's action button: a finished task is opened through the adapter, a paused,
 * user-paused, failed or create-failed task is started, and a task in any other state is paused.
 */
package com.cyvolio.timealbum.ui.remotedownload.adapter;

import android.view.View;

import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.ArrayList;
import java.util.List;

class TaskClickListener implements View.OnClickListener{
    final TaskListAdapter adapter;
    final TaskInfo task;

    TaskClickListener(TaskListAdapter adapter, TaskInfo task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        if (task.getState() == RemoteDownloadManger.STATUS_SUCCESS) {

            adapter.openTask(task);

        } else {
            List<TaskInfo> tasks = new ArrayList<>();
            // Start and pause both take a list, so the single task is wrapped in a new one-element
            // list.
            if (task.getState() == RemoteDownloadManger.STATUS_PAUSED || task.getState() == RemoteDownloadManger.STATUS_PAUSED_BY_USER || task.getState() == RemoteDownloadManger.STATUS_FAILED
                    || task.getState() == RemoteDownloadManger.STATUS_CREATE_FAILED) {
                tasks.add(task);
                adapter.host.getTaskManager().startTasks(tasks);

            } else {
                tasks.add(task);
                adapter.host.getTaskManager().pauseTasks(tasks);
            }
        }
    }
}
