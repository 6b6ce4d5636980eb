/*
 * Runs on the given background looper and does FileSyncManager's database work for each message,
 * passing the task in msg.obj to the matching FileSyncManager method. Results that change the
 * in-memory lists go back to the UI handler: an add becomes 18 or 17, and a batch delete becomes
 * 33.
 */
package com.cyvolio.timealbum.download.newimpl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;
import java.util.List;

class SyncWorkerHandler extends Handler {

    final FileSyncManager syncManager;

    SyncWorkerHandler(FileSyncManager sm, Looper threadLooper) {
        super(threadLooper);

        syncManager = sm;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Add request: a task stored in the table goes to the UI handler as 18, one that could
            // not be stored as 17. This handler's 33 is not the UI handler's 33.
            case 33:
                if (syncManager.insertTask((TaskInfo) msg.obj)) {
                    syncManager.uiHandler.sendMessage(syncManager.uiHandler.obtainMessage(18, msg.obj));
                } else {
                    syncManager.uiHandler.sendMessage(syncManager.uiHandler.obtainMessage(17, msg.obj));
                }
                break;
            // Messages 34 and 50 both just rewrite the stored record of the task.
            case 34:
                syncManager.updateTaskRecord((TaskInfo) msg.obj);
                break;
            case 35:
                syncManager.onTaskFinished((TaskInfo) msg.obj);
                break;
            case 36:
                syncManager.onTaskPaused((TaskInfo) msg.obj);
                break;
            case 37:
                syncManager.onTaskFailed((TaskInfo) msg.obj);
                break;
            case 39:
                syncManager.onTaskAborted((TaskInfo) msg.obj);
                break;
            // Batch delete: each task's record is removed, then the list goes to the UI handler as
            // 33 so the tasks are dropped from memory. A null list is sent as well.
            case 49: {
                List<TaskInfo> list = (List<TaskInfo>) msg.obj;
                if (list != null) {
                    for (TaskInfo fv : list) {
                        syncManager.deleteTaskRecord(fv.getTaskId());
                        // arg1 为 1 时同时删除本地文件及缓存文件
                        if (msg.arg1 == 1) {
                            // The paths are savePath/name and savePath/name.tmp. These are the
                            // same final and temporary names SingleThreadDownloader writes when
                            // its fileName is the task name.
                            FileUtil.deleteFileOrDirectoryPath(fv.getSavePath() + File.separator + fv.getTaskName());
                            FileUtil.deleteFileOrDirectoryPath(fv.getSavePath() + File.separator + fv.getTaskName() + ".tmp");
                        }
                    }
                }
                syncManager.uiHandler.sendMessage(syncManager.uiHandler.obtainMessage(
                        33, list));
                break;
            }

            case 50:
                syncManager.updateTaskRecord((TaskInfo) msg.obj);
                break;
            default:
                break;
        }
    }
}
