/*
 * Runs task operations on the Looper it is given, calling the manager's create, run, markFailed,
 * pause, complete, markCancelled, delete or submit according to msg.what. It reports create and
 * delete results back to uiHandler. Its codes differ from TaskMessageHandler's: 33 here creates a
 * task, while 33 on uiHandler reports deletions.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;
import java.util.List;

class WorkerMessageHandler extends Handler {

	final FileDownloadManager manager;

	WorkerMessageHandler(FileDownloadManager fileDownloadManager, Looper looper) {
		super(looper);
		this.manager = fileDownloadManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 33:// 创建任务
			if (manager.create((TaskInfo) msg.obj)) {
				// The same TaskInfo is forwarded, as 18 on success or 17 on failure, so the UI
				// side either adds it or shows a toast.
				manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(18, msg.obj));
			} else {
				manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(17, msg.obj));
			}
			break;
		case 34:// 开始任务
			manager.run((TaskInfo) msg.obj);
			break;

		case 35:
			manager.markFailed((TaskInfo) msg.obj);
			break;

		case 36:// 暂停任务
			manager.pause((TaskInfo) msg.obj);
			break;

		case 37:// 下载完成
			manager.complete((TaskInfo) msg.obj);
			break;

		case 39:
			manager.markCancelled((TaskInfo) msg.obj);
			break;

		case 49: {// 删除任务
			List<TaskInfo> tasks = (List<TaskInfo>) msg.obj;
			if (tasks != null) {
				for (TaskInfo taskInfo : tasks) {
					this.manager.delete(taskInfo.getTaskId());
					if (msg.arg1 == 1) { // 下载任务的删除（需要删除已下载和未下载完成的文件）
						FileUtil.deleteFileOrDirectoryPath(taskInfo.getSavePath() + File.separator + taskInfo.getTaskName());
						FileUtil.deleteFileOrDirectoryPath(taskInfo.getSavePath() + File.separator + taskInfo.getTaskName() + ".tmp");
					}
				}
			}
			// The list is forwarded even when null, and only after every record deletion, so the
			// UI drops tasks once their rows are gone.
			this.manager.uiHandler.sendMessage(this.manager.uiHandler.obtainMessage(33, tasks));
			break;
		}

		case 50:
			this.manager.submit((TaskInfo) msg.obj);
			break;
		}
	}

}
