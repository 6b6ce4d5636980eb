/*
 * Keeps a persistent list of file download tasks, feeds them to a download engine at most two at a
 * time, and mirrors their state into a SQLite table. The singleton constructor starts a worker
 * thread and its handler, creates a main-thread handler and schedules polling. init() must then
 * run before any other public method, because the task list, map, waiting queue, engine and
 * database stay null until it does. Add, pause, resume and remove calls change task objects in
 * memory, hand the changed task to the worker handler by message code, and post a TaskChangedEvent
 * on EventBus. Engine progress returns through applyDynamicInfo, which updates tasks, frees slots
 * and starts queued tasks.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.cloud.utils.SqlUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.download.newimpl.DownloadEngine;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.download.newimpl.FileDownLoaderManager;
import com.cyvolio.timealbum.download.newimpl.TaskInfo;
import com.cyvolio.timealbum.download.newimpl.UrlResolver;
import com.cyvolio.timealbum.messagepush.TransmitFileCompleteHandler;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class FileDownloadManager {
    private static final String TAG = FileDownloadManager.class.getSimpleName();

    /**
     * Opened by init(); null until then, in which case loadTasksFromDb returns an empty list.
     * Every SQL helper below passes it to DownloadDbHelper.executeSql.
     */
    public static SQLiteDatabase database;
    public static final String TASK_TABLE_NAME = "taskinfo";

    public static final long RESERVED_SPACE_BYTES = 20 * 1024 * 1024L; // Free space that must stay on the sd card when adding downloads.

    /**
     * Every task known to the manager, filled from the database in init(). startPendingTasks,
     * applyDynamicInfo and checkAllFinished treat a null list as "not initialised" and return or
     * skip early.
     */
    List<TaskInfo> taskList = null;
    /**
     * Index of the same tasks by taskId, used by getTask and applyDynamicInfo; a
     * ConcurrentHashMap, so a lookup of a missing id gives null and a null key throws.
     */
    Map<String, TaskInfo> taskMap = null;
    /**
     * FIFO of tasks offered to startPendingTasks. init() adds every loaded task and resumeTasks
     * appends; pauseTask removes. A queued task whose status is no longer 66 when polled is
     * dropped without starting.
     */
    Queue<TaskInfo> waitingQueue;
    /**
     * Static count of slots taken in the engine. startPendingTasks increments it, applyDynamicInfo
     * overwrites it with the engine's list size, and the decrements in removeTaskList and
     * applyDynamicInfo only run while it is above zero.
     */
    static int runningTaskCount = 0;

    Handler uiHandler;
    /**
     * Bound to dbThread's looper, so the messages below run one at a time on that thread, in the
     * order they were sent.
     */
    Handler dbHandler;
    DownloadEngine downloader;
    /**
     * Started in the constructor before initDbHandler, because getLooper on a HandlerThread only
     * returns a looper once the thread is running.
     */
    public DbThread dbThread = new DbThread("DbThread");

    public static final int MAX_CONCURRENT_TASKS = 2; // 最大可以同时进行的任务数

    /**
     * completedCount and failedCount total the finishes counted by checkAllFinished since the last
     * summary; both reset to zero when a summary is posted.
     */
    private int completedCount;
    private int failedCount;
    /**
     * Created eagerly when the class loads, which runs the constructor and so starts the thread
     * and the polling at once.
     */
    private static FileDownloadManager instance = new FileDownloadManager();

    public class DbThread extends HandlerThread {

        public DbThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            super.run();
        }
    }

    /**
     * Order matters: the thread must run before its looper is taken, and uiHandler must exist
     * before startPolling posts on it. Polling begins before init(), so code it reaches must cope
     * with null fields, as applyDynamicInfo does.
     */
    private FileDownloadManager() {
        dbThread.start();
        createUiHandler();
        initDbHandler(dbThread);
        startPolling();
        EventBusUtil.register(this);
    }

    public static FileDownloadManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces the list, map and queue with fresh copies from the database.
     * loadTasksFromDb has already reset unfinished rows to status 66, so those rows are what the
     * queue will start. Others are polled and dropped.
     */
    public void init() {
        database = DownloadDbHelper.openDatabase(null);
        downloader = FileDownLoaderManager.getEngine(1);
        downloader.setUrlRewriter(downloadListener);
        taskList = new ArrayList<TaskInfo>();
        taskMap = new ConcurrentHashMap<String, TaskInfo>();
        waitingQueue = new LinkedList<TaskInfo>();

        taskList.addAll(loadTasksFromDb());
        for (TaskInfo task : taskList) {
            taskMap.put(task.getTaskId(), task);
        }
        waitingQueue.addAll(taskList);

        // Posted once after loading so listeners read the new list; queue processing itself is
        // deferred by three seconds through ProcessQueueRunnable.
        TaskChangedEvent event = new TaskChangedEvent(1, null);
        EventBus.getDefault().post(event);
        uiHandler.postDelayed(new ProcessQueueRunnable(this), 3000L);
    }

    /**
     * Login, logout and account change are each handled by the same refreshTasks(true).
     */
    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        refreshTasks(true);
    }

    public void onEventMainThread(LoginHelper.LogoutEvent event) {
        refreshTasks(true);
    }

    public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
        refreshTasks(true);
    }

    /**
     * With keepResumed, every engine task whose status is 65 or 66 is paused with the second
     * argument true; a null engine list skips this. ReleaseRunnable then runs 200 ms later on the
     * main handler, whatever the flag.
     */
    private void refreshTasks(boolean keepResumed) {
        List<DownloadTask> downloadingTasks = FileDownLoaderManager.getDownloadingTasks(downloader);
        if (keepResumed && downloadingTasks != null) {
            for (DownloadTask dlTask : downloadingTasks) {
                if (dlTask.getStatus() == 65 || dlTask.getStatus() == 66) {
                    downloader.pauseTask(dlTask.getTaskId(), true);
                }
            }
        }

        uiHandler.postDelayed(new ReleaseRunnable(this), 200L);
    }

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    /**
     * Returns null for an unknown id; taskMap is null before init(), so init() must have run.
     */
    public TaskInfo getTask(String taskId) {
        return taskMap.get(taskId);
    }

    @Deprecated
    private boolean addDownloadTask(String fileName, String fileUrl, String savePath) {
        return createAndAddTask(fileName, fileUrl, 0L, savePath, "", 0L);
    }

    /**
     * The id hashes name, URL and the current time, so adding the same file twice gives two
     * different ids. The task starts at status 66 with needStop 1. Storage is checked after the
     * task is built; on failure nothing is sent and false is returned. True means only that
     * message 33 was queued to the worker thread.
     */
    private boolean createAndAddTask(String fileName, String fileUrl, long fileSize, String savePath, String thumbUrl, long duration) {
        TaskInfo task = new TaskInfo();
        task.setTaskId(FileUtil.getMd5String(fileName + "_" + fileUrl + "_" + System.currentTimeMillis()));
        task.setTaskName(fileName);
        task.setTaskUrl(fileUrl);
        task.setFileSize(fileSize);
        task.setTaskType(1);
        task.setTaskStatus(66);
        task.setDownloadSize(0L);
        task.setFileSavePath(savePath);
        task.setNeedStop(1);
        task.setThumbnailUrl(thumbUrl);
        task.setFileType(FileTypeUtil.getFileType(fileName));
        task.setVideoDuration(duration);
        task.setCreateTime(System.currentTimeMillis());
        if (!checkStorage(task)) {
            return false;
        }

        Message msg = dbHandler.obtainMessage();
        msg.what = 33;
        msg.obj = task;
        dbHandler.sendMessage(msg);
        XLLog.d(TAG, "已加入缓存列表:" + task.getTaskId() + "---" + task.getTaskName());

        return true;
    }

    /**
     * Shows a toast and returns false on the first failing check: first the card must be mounted,
     * then it must have room for this one file plus the reserve.
     */
    private boolean checkStorage(TaskInfo task) {
        if (!StorageUtil.isSdcardMounted()) {
            showToast("未检测到sd卡");
            return false;
        }
        if (!hasEnoughSpace(task.getFileSize())) {
            showToast("sd卡空间不足");
            return false;
        }

        return true;
    }

    public boolean addFile(XLFileBase item) {
        List<XLFileBase> list = new ArrayList<XLFileBase>();
        list.add(item);
        return addFiles(list);
    }

    /**
     * Storage is checked once for the whole batch up front. For example, three 5 MiB files need
     * more than 35 MiB free (15 MiB plus the 20 MiB reserve). Each file is then matched against
     * existing tasks by both name and URL.
     */
    public boolean addFiles(List<XLFileBase> fileList) {
        String allStartedToast = fileList.size() + "个任务加入云传输列表";
        if (!StorageUtil.isSdcardMounted()) {
            showToast("未检测到sd卡");
            return false;
        }
        long totalSize = 0;
        for (XLFileBase item : fileList) {
            totalSize += item.getFileSize();
        }
        if (!hasEnoughSpace(totalSize)) {
            showToast("sd卡空间不足");
            return false;
        }

        int unStarted = 0;
        for (XLFileBase item : fileList) {
            boolean existOnPhone = false;

            // Check whether a task for this file already exists.
            for (TaskInfo existingTask : taskList) {
                if (TextUtils.equals(existingTask.getTaskName(), item.getFileName()) && TextUtils.equals(existingTask.getTaskUrl(), item.getFileUrl())) {
                    // An existing task at status 70 counts as present only if its file is still on
                    // disk; otherwise its record is removed (realDelete false) and a new task is
                    // created for the file.
                    if (existingTask.getTaskStatus() == 70) {
                        File existingFile = new File(existingTask.getSavePath(), existingTask.getTaskName());
                        if (existingFile.exists()) {
                            existOnPhone = true;
                        } else {
                            removeTask(existingTask.getTaskId(), false);
                            existOnPhone = false;
                        }
                    } else {
                        // Any other existing task counts as present; one at 66, 67 or 68 is
                        // resumed, while one at 65 is left as it is.
                        existOnPhone = true;
                        // 做断点续传，需要继续载入
                        if (existingTask.getTaskStatus() == 66 || existingTask.getTaskStatus() == 68
                                || existingTask.getTaskStatus() == 67) {
                            resumeTask(existingTask.getTaskId());
                        }
                    }
                    break;
                }
            }
            if (existOnPhone) {
                continue;
            }
            String filePath = getLocalPath(item);
            if (item instanceof VideoFile) {
                createAndAddTask(item.getFileName(), item.getFileUrl(), item.getFileSize(), filePath, item.getThumbnailUrl(2), ((VideoFile) item).getVideoDuration());
            } else {
                createAndAddTask(item.getFileName(), item.getFileUrl(), item.getFileSize(), filePath, item.getThumbnailUrl(2), 0L);
            }
            unStarted++;
        }
        // Only files that got a new task are counted. For example, three files of which one
        // already exists give a "2个…" toast and true; if all three exist, the result is false.
        if (unStarted == 0) {
            showToast("云传输任务已经存在");
            return false;
        }
        showToast(unStarted + "个任务加入云传输列表");
        return true;
    }

    @NonNull
    private String getLocalPath(XLFileBase item) {
        return RemoteFilePathUtil.getLocalSavePath(item.getFilePath());
    }

    private void showAddedDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
        confirmDialog.setTitleText("温馨提示");
        confirmDialog.setContent("任务已加入云传输列表，稍后可在『传输列表』中查看。");
        confirmDialog.setLeftButtonText("我知道了");
        confirmDialog.setRightButtonText("立即查看");
        confirmDialog.setRightButtonListener(new OpenTransmitListListener(this));

        confirmDialog.show();
    }

    /**
     * Only tasks at 66 or 65 can be paused. needStop 2 keeps the row out of loadTasksFromDb's
     * reset, so the pause survives a restart. The task leaves the waiting queue so
     * startPendingTasks cannot start it again; message 35 carries it to the worker thread.
     */
    public void pauseTask(final String taskId) {
        TaskInfo task = getTask(taskId);
        if (task == null || (task.getTaskStatus() != 66 && task.getTaskStatus() != 65)) {
            return;
        }
        task.setTaskStatus(67);
        task.setNeedStop(2);
        downloader.pauseTask(taskId, false);

        waitingQueue.remove(task);

        Message message = dbHandler.obtainMessage(35, task);
        dbHandler.sendMessage(message);

        TaskChangedEvent event = new TaskChangedEvent(1, null);
        EventBus.getDefault().post(event);
    }

    /**
     * pauseTask never changes taskList, so iterating it here while pausing is fine.
     */
    public void pauseAllTasks() {
        for (TaskInfo task : taskList) {
            if (task.getTaskStatus() == 65 || task.getTaskStatus() == 66) {
                pauseTask(task.getTaskId());
            }
        }
    }

    public void resumeTask(String taskId) {
        resumeTasks(new String[] { taskId });
    }

    /**
     * Unknown ids are skipped. Each found task is set to 66/needStop 1, sent as message 50 and
     * appended to the queue; one event and one startPendingTasks follow for the whole batch. A
     * task queued twice is started once: its second poll finds status 65 and is dropped.
     */
    public void resumeTasks(String[] taskIds) {
        for (String taskId : taskIds) {
            TaskInfo taskInfo = getTask(taskId);
            if (taskInfo == null) {
                continue;
            }
            taskInfo.setTaskStatus(66);
            taskInfo.setNeedStop(1);
            Message message = dbHandler.obtainMessage(50, taskInfo);
            dbHandler.sendMessage(message);
            waitingQueue.add(taskInfo);
        }

        TaskChangedEvent event = new TaskChangedEvent(1, null);
        EventBus.getDefault().post(event);
        startPendingTasks();
    }

    /**
     * Resumes only tasks that are at status 67 with needStop 3 together.
     */
    public void retryStoppedTasks() {
        for (TaskInfo taskInfo : taskList) {
            if (taskInfo.getTaskStatus() == 67 && taskInfo.getNeedStop() == 3) {
                resumeTask(taskInfo.getTaskId());
            }
        }
    }

    /**
     * A null list does nothing. Each non-null task is released and forgotten in the engine. A task
     * at 65 gives back its slot in runningTaskCount. The whole list, nulls included, goes to the
     * worker thread as message 49, with arg1 1 for a real delete and 0 otherwise.
     */
    public void removeTaskList(List<TaskInfo> tasks, boolean realDelete) {
        if (tasks == null) {
            return;
        }
        for (TaskInfo task : tasks) {
            if (task != null) {
                String taskId = task.getTaskId();
                downloader.releaseTask(taskId);
                downloader.forgetTask(taskId);
                if (task.getTaskStatus() == 65 && runningTaskCount > 0) {
                    runningTaskCount--;
                }
            }
        }

        Message msg = dbHandler.obtainMessage();
        msg.what = 49;
        msg.obj = tasks;
        if (realDelete) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        dbHandler.sendMessage(msg);
    }

    /**
     * An unknown id puts null into the list, which removeTaskList skips for the engine calls.
     */
    public void removeTask(String taskId, boolean realDelete) {
        List<TaskInfo> toDelete = new ArrayList<TaskInfo>();
        toDelete.add(taskMap.get(taskId));
        removeTaskList(toDelete, realDelete);
    }

    public void removeTasks(List<TaskInfo> tasks) {
        removeTaskList(tasks, false);
    }

    /**
     * Text fields (name, URL, save path, thumbnail URL, error message) are passed through
     * SqlUtil.escapeQuotes before being put inside quoted SQL literals; taskId is concatenated as
     * is.
     */
    private String escapeSql(String param) {
        return SqlUtil.escapeQuotes(param);
    }

    /**
     * Writes all fourteen listed columns in one statement; errorCode and errorMsg are not among
     * them. Returns whatever executeSql reports.
     */
    private boolean insertTask(TaskInfo task) {
        String sql = "insert into " + TASK_TABLE_NAME
                + "(taskId, taskName, taskUrl, taskStatus, taskType, fileSize, downloadSize,saveFilePath, needStop, thumbnailUrl, fileType, duration, createTime, completeTime) values(" + "'" + task.getTaskId()
                + "','" + escapeSql(task.getTaskName()) + "','" + escapeSql(task.getTaskUrl()) + "'," + task.getTaskStatus() + "," + task.getTaskType() + "," + task.getFileSize() + "," + task.getDownloadSize()
                + ",'" + escapeSql(task.getSavePath()) + "'," + task.getNeedStop() + ",'" + escapeSql(task.getThumbnailUrl()) + "', " + task.getFileType() + ", " + task.getVideoDuration() + ", "
                + task.getCreateTime() + ", " + task.getCompleteTime() + ");";
        return DownloadDbHelper.executeSql(database, sql);
    }

    /**
     * Writes the sizes, status and needStop from the task as they are now; the task's other fields
     * are not written.
     */
    private void updateProgress(TaskInfo task) {
        String sql = "update " + TASK_TABLE_NAME + " set downloadSize = " + task.getDownloadSize() + ", fileSize = " + task.getFileSize() + ", taskStatus = " + task.getTaskStatus() + ", needStop = "
                + task.getNeedStop() + " where taskId = '" + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
    }

    /**
     * Status 70 is written literally, not read from the task. checkAllFinished then counts one
     * completion and may post the summary.
     */
    private void markCompleted(TaskInfo task) {
        String sql = "update " + TASK_TABLE_NAME + " set downloadSize = " + task.getDownloadSize() + ", taskStatus = 70, completeTime = " + task.getCompleteTime()
                + " where taskId = '" + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
        checkAllFinished(70);
    }

    /**
     * markStopped writes status 67 and markWaiting status 66 literally, each with the task's
     * current size and needStop.
     */
    private void markStopped(TaskInfo task) {
        String sql = "update " + TASK_TABLE_NAME + " set taskStatus = 67, downloadSize = " + task.getDownloadSize() + ", needStop =  " + task.getNeedStop() + " where taskId = '"
                + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
    }

    private void markWaiting(TaskInfo task) {
        String sql = "update " + TASK_TABLE_NAME + " set taskStatus = 66, downloadSize = " + task.getDownloadSize() + ", needStop =  " + task.getNeedStop() + " where taskId = '"
                + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
    }

    final void markFailed(TaskInfo task) {
        saveError(task, true);
    }

    /**
     * Always writes status 68 and needStop 2, whatever needStop the task holds. String.valueOf
     * turns a null message into the text "null". checkAllFinished then counts one failure.
     */
    private void saveError(TaskInfo task, boolean retry) {
        String sql = "update " + TASK_TABLE_NAME
                + " set taskStatus = 68, downloadSize =  " + task.getDownloadSize() + ", needStop = 2, errorCode = " + task.getErrorCode() + ", errorMsg = '"
                + escapeSql(String.valueOf(task.getErrorMsg())) + "' where taskId = '" + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
        checkAllFinished(68);
    }

    /**
     * Status 69 rows are deleted by loadTasksFromDb at the next load.
     */
    final void markCancelled(TaskInfo task) {
        String sql = "update " + TASK_TABLE_NAME
                + " set taskStatus = 69, downloadSize =  " + task.getDownloadSize() + ", needStop = 4  where taskId = '" + task.getTaskId() + "';";
        DownloadDbHelper.executeSql(database, sql);
    }

    private void deleteTaskRecord(String taskId) {
        String sql = "delete from " + TASK_TABLE_NAME + " where taskId = '" + taskId + "';";
        DownloadDbHelper.executeSql(database, sql);
    }

    /**
     * Before reading, status 69 rows are deleted, and every row that is neither at 70 nor at
     * needStop 2 is reset to 66/needStop 1. For example, (65,1) becomes (66,1), (67,3) becomes
     * (66,1), and (67,2) or (68,2) stay as they are.
     */
    private List<TaskInfo> loadTasksFromDb() {
        List<TaskInfo> tasks = new ArrayList<TaskInfo>();
        if (database == null) {
            return tasks;
        }

        String cancelTaskSql = "delete from " + TASK_TABLE_NAME + " where taskStatus = 69;";
        DownloadDbHelper.executeSql(database, cancelTaskSql);
        String resetStatusSql = "update " + TASK_TABLE_NAME + " set taskStatus = 66, "
                + "needStop = 1 where taskStatus <> 70 and needStop <> 2;";
        DownloadDbHelper.executeSql(database, resetStatusSql);

        Cursor dbCursor = database.query(TASK_TABLE_NAME, null, null, null, null, null, null, null);
        while (dbCursor.moveToNext()) {
            TaskInfo task = new TaskInfo();
            fillFromCursor(task, dbCursor);
            tasks.add(task);
        }
        dbCursor.close();

        return tasks;
    }

    /**
     * Columns are found by name, so each column read here must exist in the table. The cursor's
     * current row must be valid.
     */
    private void fillFromCursor(TaskInfo task, Cursor cursor) {
        task.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
        task.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
        task.setTaskUrl(cursor.getString(cursor.getColumnIndex("taskUrl")));
        task.setTaskStatus(cursor.getInt(cursor.getColumnIndex("taskStatus")));
        task.setTaskType(cursor.getInt(cursor.getColumnIndex("taskType")));
        task.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
        task.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
        task.setFileSavePath(cursor.getString(cursor.getColumnIndex("saveFilePath")));
        task.setNeedStop(cursor.getInt(cursor.getColumnIndex("needStop")));
        task.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
        task.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
        task.setVideoDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        task.setErrorCode(cursor.getInt(cursor.getColumnIndex("errorCode")));
        task.setErrorMsg(cursor.getString(cursor.getColumnIndex("errorMsg")));
        task.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        task.setCompleteTime(cursor.getLong(cursor.getColumnIndex("completeTime")));
    }

    private void showToast(String text) {
        ToastUtil.getInstance().show2(text);
    }

    /**
     * Only the first poll is scheduled here, two seconds after construction, on the main-thread
     * handler.
     */
    private void startPolling() {
        uiHandler.postDelayed(new PollDownloadsRunnable(this), 2000L);
    }

    private void createUiHandler() {
        uiHandler = new TaskMessageHandler(this);
    }

    /**
     * The summary is posted only when no task in the list is at 65 or 66. For example, with two
     * tasks, a completion while the other is still at 65 only raises completedCount to 1. The
     * other's later failure raises failedCount to 1, posts (1, 1) and resets both counts.
     */
    private void checkAllFinished(int taskStatus) {
        if (taskStatus == 70) {
            completedCount++;
        } else if (taskStatus == 68) {
            failedCount++;
        }
        boolean allFinished = true;
        if (taskList != null) {
            for (TaskInfo item : taskList) {
                if (item.getTaskStatus() == 65 || item.getTaskStatus() == 66) {
                    allFinished = false;
                    break;
                }
            }
        }
        if (allFinished) {
            TransmitFileCompleteHandler.postTransmitFileComplete(11, 0, "", "", completedCount, failedCount);
            completedCount = 0;
            failedCount = 0;
        }
    }

    /**
     * The comparison is strict. A 10 MiB file needs more than 31,457,280 bytes free (10,485,760
     * plus the 20,971,520 reserve).
     */
    private boolean hasEnoughSpace(long reqdSize) {
        return (StorageUtil.getSdcardAvailableSize() > (RESERVED_SPACE_BYTES + reqdSize));
    }

    /**
     * Copies the engine's snapshot onto matching tasks. An empty snapshot just zeroes
     * runningTaskCount; otherwise the count starts at the snapshot's size. A null entry or one
     * with an empty id returns from the whole method, skipping later entries and the final event.
     * Ids not in taskMap are skipped.
     */
    private void applyDynamicInfo(List<DownloadTask> dynamicInfo) {
        if (taskList == null || waitingQueue == null || dynamicInfo == null) {
            return;
        }
        if (dynamicInfo.size() <= 0) {
            runningTaskCount = 0;
            return;
        }
        XLLog.trace(TAG, "dynamicInfo size-->" + dynamicInfo.size());
        runningTaskCount = dynamicInfo.size();
        for (DownloadTask dynamic : dynamicInfo) {
            if (dynamic == null || TextUtils.isEmpty(dynamic.getTaskId())) {
                return;
            }
            TaskInfo taskInfo = taskMap.get(dynamic.getTaskId());
            if (taskInfo == null) {
                continue;
            }
            if (taskInfo.getDownloadSize() != dynamic.getDownloadedBytes()) {
                taskInfo.setDownloadSize(dynamic.getDownloadedBytes());
            }

            // Status, total size, needStop and error fields are always overwritten from the
            // engine; status then picks the message: 70 stamps completeTime and sends 36, 68 sends
            // 37, 67 sends 35, and 65 sends 34 after the speed update.
            int status = dynamic.getStatus();
            taskInfo.setTaskStatus(dynamic.getStatus());
            taskInfo.setFileSize(dynamic.getTotalSize());
            taskInfo.setNeedStop(dynamic.getNeedStop());
            taskInfo.setErrorCode(dynamic.getErrorCode());
            taskInfo.setErrorMsg(dynamic.getErrorMessage());
            if (status == 70) {
                taskInfo.setCompleteTime(System.currentTimeMillis());
                Message message = dbHandler.obtainMessage(36, taskInfo);
                dbHandler.sendMessage(message);
            } else if (status == 68) {
                Message message = dbHandler.obtainMessage(37, taskInfo);
                dbHandler.sendMessage(message);
            } else if (status == 67) {
                Message message = dbHandler.obtainMessage(35, taskInfo);
                dbHandler.sendMessage(message);
            } else if (status == 65) {
                long timeStamp = System.currentTimeMillis();
                long lastTimeStamp = taskInfo.getLastTimeStamp();
                long downloadSize = taskInfo.getDownloadSize();
                long lastDownloadSize = taskInfo.getLastDownloadSize();
                float speed = 0;
                // Speed in bytes per second, from the previous sample only when one exists and the
                // gap is 50 to 5000 ms. For example, 1,000,000 bytes at 10,000 ms and 1,500,000
                // bytes at 11,000 ms give 500,000 bytes/s; otherwise speed is 0.
                if (lastTimeStamp != 0 && lastDownloadSize != 0) {
                    if (timeStamp - lastTimeStamp <= 5000 && timeStamp - lastTimeStamp >= 50) {
                        speed = (float) ((downloadSize - lastDownloadSize) * 1000f / (timeStamp - lastTimeStamp));
                    }
                }
                taskInfo.setLastTimeStamp(timeStamp);
                taskInfo.setLastDownloadSize(downloadSize);
                taskInfo.setNowSpeed(speed);
                Message message = dbHandler.obtainMessage(34, taskInfo);
                dbHandler.sendMessage(message);
            }
            // For 67, 68 and 70 a slot is given back. For example, a snapshot of two entries, one
            // at 70, sets the count to 2 and then 1; since 1 < 2, startPendingTasks fills the
            // freed slot.
            switch (status) {
                case 67:
                case 68:
                case 70:
                    // 1.进行task的清理
                    downloader.forgetTask(taskInfo.getTaskId());
                    if (runningTaskCount > 0) {
                        runningTaskCount--;
                    }

                    // 2.有空位时启动等待中的任务
                    if (runningTaskCount < MAX_CONCURRENT_TASKS) {

                        startPendingTasks();
                    }
                    break;
                default:
                    break;
            }
        }
        TaskChangedEvent taskChangedEvent = new TaskChangedEvent(1, null);
        EventBus.getDefault().post(taskChangedEvent);
    }

    /**
     * Free slots are MAX_CONCURRENT_TASKS minus runningTaskCount; a count above 2 makes this
     * negative and nothing starts. The method returns once the queue is empty. Tasks not at 66 are
     * dropped, and failed tasks do not use a slot. For example, with one running and the queue [A
     * at 67, B at 66 of 200 MiB on mobile data, C at 66], A is dropped, B fails, and C starts.
     */
    final void startPendingTasks() {
        if (taskList == null || waitingQueue == null) {
            return;
        }
        int remainingTaskCount = MAX_CONCURRENT_TASKS - runningTaskCount;
        while (remainingTaskCount > 0) {
            TaskInfo task = waitingQueue.poll();
            if (task == null) {
                return;
            }
            if (task.getTaskStatus() == 66) {
                // The mobile-data limit is 100 MiB, 104,857,600 bytes; a larger task fails with
                // code 50 and is not re-queued.
                if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext()) && task.getFileSize() > 100L * 1024L * 1024L) {
                    failTask(task, 50, "非wifi网络时限制下载过大的文件");
                    XLLog.d(TAG, "非wifi网络时限制下载过大的文件---" + task.getTaskName() + "---" + task.getFileSize());
                } else {
                    XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
                    // Files over 10 GiB (10,737,418,240 bytes) fail when the current device's
                    // isLan() is false. With no current device this check is skipped.
                    if (device != null && !device.isLan() && task.getFileSize() > 10L * 1024L * 1024L * 1024L) {
                        failTask(task, 50, "文件大小超限，请在局域网连接时继续任务");
                        XLLog.d(TAG, "文件大小超限，请在局域网连接时继续任务---" + task.getTaskName() + "---" + task.getFileSize());
                    } else {
                        // Status 65 and the slot are claimed before the engine call, so a later
                        // poll of a duplicate queue entry for the same task skips it.
                        runningTaskCount++;
                        remainingTaskCount--;
                        task.setNeedStop(1);
                        task.setTaskStatus(65);
                        downloader.startTask(task);
                    }
                }
            }
        }
    }

    /**
     * Sets needStop 3 and status 68 in memory, then markFailed persists the failure (with needStop
     * 2 in the row) and counts it in checkAllFinished.
     */
    private void failTask(TaskInfo task, int errorCode, String reason) {
        task.setNeedStop(3);
        task.setErrorCode(errorCode);
        task.setErrorMsg(reason);
        task.setTaskStatus(68);
        markFailed(task);
    }

    private void initDbHandler(DbThread dbThread) {
        dbHandler = new WorkerMessageHandler(this, dbThread.getLooper());
    }

    /**
     * Field initialisers run before the constructor body; init() hands this resolver to the engine
     * through setUrlRewriter.
     */
    private UrlResolver downloadListener = new DeviceUrlRewriter(this);
}
