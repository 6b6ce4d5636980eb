/*
 * Applies task-list changes on the UI thread, where each case updates FileSyncManager's taskList,
 * pendingQueue and taskMap together. Message 18 adds an accepted task and 17 reports a failed add.
 * Message 33 removes a deleted batch and then may start queued tasks while fewer than 2 are
 * active.
 */
package com.cyvolio.timealbum.download.newimpl;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;

import de.greenrobot.event.EventBus;

import java.util.List;

class SyncUiHandler extends Handler {
    final FileSyncManager syncManager;

    SyncUiHandler(FileSyncManager sm) {
        syncManager = sm;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 18:
            {
                TaskInfo info = (TaskInfo) msg.obj;
                syncManager.taskList.add(info);
                syncManager.pendingQueue.add(info);
                syncManager.taskMap.put(info.getTaskId(), info);
            }

                // A new task starts queued work only while fewer than two tasks are active;
                // otherwise it waits in pendingQueue.
                if (FileSyncManager.activeTaskCount < 2)
                    syncManager.startQueuedTasks();
                break;
            case 17:
                Toast.makeText(TimeAlbumApplication.getAppContext(), "任务失败", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 33:

                List<TaskInfo> removeList = (List<TaskInfo>) msg.obj;
                if (removeList != null) {
                    for (TaskInfo info : removeList) {
                        syncManager.taskList.remove(info);
                        syncManager.pendingQueue.remove(info);
                        syncManager.taskMap.remove(info.getTaskId());
                    }
                    // Empties the same list object the worker thread sent, after its items have
                    // left all three collections.
                    removeList.clear();
                }
                // Event 1 is posted before any queued task starts and event 2 after, whether or
                // not a task started; on mobile data the removal still happens.
                TaskEvent event = new TaskEvent(1, null);
                EventBus.getDefault().post(event);

                if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) // 移动网络下不继续启动任务
                {
                    syncManager.showToast("移动网络下无法缓存文件");
                } else if (FileSyncManager.activeTaskCount < 2)
                    syncManager.startQueuedTasks();

                TaskEvent event2 = new TaskEvent(2, null);

                EventBus.getDefault().post(event2);

                break;

            default:
                break;
        }
    }
}
