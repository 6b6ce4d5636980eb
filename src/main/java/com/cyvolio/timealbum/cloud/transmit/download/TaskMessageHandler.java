/*
 * Applies the worker handler's results to the manager's task list, waiting queue and id map.
 * Message 18 adds a created task, 33 removes a list of deleted tasks and posts a TaskChangedEvent,
 * and 17 shows a creation-failure toast. After 18 or 33, it starts pending tasks only while the
 * static running count is below two.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

class TaskMessageHandler extends Handler {

	final FileDownloadManager manager;

	TaskMessageHandler(FileDownloadManager fileDownloadManager) {
		// super() binds this handler to the Looper of the thread that constructs it.
		super();
		this.manager = fileDownloadManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 18:
			TaskInfo task = (TaskInfo) msg.obj;
			this.manager.taskList.add(task);
			this.manager.waitingQueue.add(task);
			this.manager.taskMap.put(task.getTaskId(), task);

			if (FileDownloadManager.runningTaskCount >= 2) // 同时运行的任务数已达上限
				break;

			this.manager.startPendingTasks();
			break;

		case 33: // 删除任务
			List<TaskInfo> tasks = (List<TaskInfo>) msg.obj;
			if (tasks != null) {
				for (TaskInfo taskInfo : tasks) {
					this.manager.taskList.remove(taskInfo);
					this.manager.waitingQueue.remove(taskInfo);
					this.manager.taskMap.remove(taskInfo.getTaskId());
				}
			}

			TaskChangedEvent taskChanged = new TaskChangedEvent(1, null);
			EventBus.getDefault().post(taskChanged);

			if (FileDownloadManager.runningTaskCount >= 2) // 同时运行的任务数已达上限
				break;

			this.manager.startPendingTasks();
			break;

		case 17:
			Toast.makeText(TimeAlbumApplication.getContext(), "任务创建失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
