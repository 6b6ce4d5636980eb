/*
 * Creates remote download tasks from a batch of URLs one at a time and reports progress on the
 * event bus. Each request calls the download manager, which returns an id that is kept as the
 * current task. The queue registers with the bus on construction, matches main-thread create-task
 * events to that id by cookie, and counts each one as a success or failure. It then posts a result
 * event with running totals, and only after that frees the slot for the next URL.
 */
package com.cyvolio.timealbum.dev.router.queue.createtasks;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.queue.BaseQueue;
import com.cyvolio.timealbum.event.CreateTaskResultEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CreateTasksQueue extends BaseQueue<CreateTaskRequest> {

    private static final String TAG = CreateTasksQueue.class.getSimpleName();

    private int taskCount;
    /**
     * Holds only the most recent id, so matching replies relies on the cap of one request in
     * flight.
     */
    private int taskId;
    private int successCount;
    private int failCount;

    private int completedCount;

    private int concurrency = 1;

    @Override
    public void startItem(CreateTaskRequest item) {
        createTask(item);
    }

    private CreateTasksQueue() {
        EventBusUtil.register(this);
    }

    @Override
    protected int getMaxConcurrent() {
        return concurrency;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public static CreateTasksQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CreateTasksQueue INSTANCE = new CreateTasksQueue();
    }

    /**
     * Call this before each batch; it sets the total and zeroes the counters, which otherwise keep
     * their final values after a batch ends.
     */
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
        successCount = 0;
        failCount = 0;
        completedCount = 0;
    }

    private void increaseCompletedCount() {
        completedCount++;
    }

    private int getCompletedCount() {
        return completedCount;
    }

    private void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    private int getTaskId() {
        return taskId;
    }

    public void createTask(CreateTaskRequest request) {
        int taskId = RemoteDownloadManger.getInstance()
                .createUrlTask(null, request.getUrl(), "", false, "剪贴板");

        XLLog.d(TAG, "operation taskId = " + taskId);

        setTaskId(taskId);
    }

    private void handleEvent(RemoteDownloadCreateTaskEvent event) {
        // Counted before the result is classified, so the posted event's finished flag becomes
        // true on the last reply.
        increaseCompletedCount();
        handleCreateResult(event);
    }

    private void handleCreateResult(RemoteDownloadCreateTaskEvent event) {
        if (event.getErrorCode() == 0) {
            RemoteDownloadCreateTaskResponse response = event.getResponse();
            if (response != null && response.getRtn() == 0) {
                List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = response.getTasks();
                // Success needs error code 0, a response with rtn 0, and a first task whose result
                // is 0. A missing response or an empty task list falls through to failure.
                if (tasks != null && !tasks.isEmpty() && tasks.get(0).getResult() == 0) {
                    // 任务创建成功
                    XLLog.d(TAG, "handleCreateResult taskId = " + getTaskId() + " 创建任务成功");
                    recordSuccess();
                    postResult(event);
                    return;
                }
            }
        }

        // 任务创建失败
        XLLog.d(TAG, "handleCreateResult taskId = " + getTaskId() + " 创建任务失败，失败信息："
                + event.getErrorMsg());
        recordFailure();
        postResult(event);
    }

    private void postResult(RemoteDownloadCreateTaskEvent event) {
        // Example with taskCount 3: after two successes and then a failure, the third event
        // carries 3, 2, 1 and a finished flag of true.
        EventBus.getDefault().post(new CreateTaskResultEvent(event, getTaskCount(), getSuccessCount(),
                getFailCount(), getCompletedCount() == getTaskCount()));
    }

    private void recordSuccess() {
        successCount++;
    }

    private int getSuccessCount() {
        return successCount;
    }

    private void recordFailure() {
        failCount++;
    }

    private int getFailCount() {
        return failCount;
    }

    public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {
        // Events for other callers return without calling deQueue, so the running slot stays taken
        // until the matching reply arrives.
        if (!isCurrentTask(event.getCookie())) {
            XLLog.d(TAG, "不是我发出来的创建任务请求，返回 taskId = " + event.getCookie());
        } else {
            this.handleEvent(event);
            deQueue();
        }
    }

    private boolean isCurrentTask(int cookie) {
        return cookie == getTaskId();
    }
}
