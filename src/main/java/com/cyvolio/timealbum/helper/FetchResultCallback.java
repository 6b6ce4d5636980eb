/*
 * Receives each prefetch result for FetchScheduler and reports it to every listener. It then drops
 * the finished task id from the head of the queue. Finally it either schedules the next task after
 * 1000 ms or marks the scheduler idle.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListResult;

class FetchResultCallback extends DeviceCallback {

    final FetchScheduler scheduler;

    FetchResultCallback(FetchScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public boolean onFileInfoListResult(int errorCode, String errorString, int taskId, FileListResult[] files,
            int pageLength) {
        XLLog.e("content", errorString);
        for (FetchScheduler.FetchListener listener : scheduler.listeners) {
            listener.onFetched(errorCode == 0, files, pageLength);
        }
        // The empty check covers clearPending having emptied the queue while this request was in
        // flight.
        if (!scheduler.pendingIds.isEmpty()) {
            scheduler.pendingIds.removeFirst();
        }
        if (scheduler.pendingIds.size() > 0) {
            // 开始预抓取下一个任务
            scheduler.handler.postDelayed(scheduler.processNext, 1000);
        } else {
            // 没有任务需处理，把“运行中”状态置为否
            scheduler.running = false;
        }
        return false;
    }
}
