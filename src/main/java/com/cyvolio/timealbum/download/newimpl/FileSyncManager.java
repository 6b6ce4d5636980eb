/*
 * Keeps the app's list of file-caching download tasks, stores them in the taskinfo SQLite table
 * and feeds them to a DownloadEngine, at most two at a time. The constructor loads saved rows,
 * queues them, starts a database thread and handler, and schedules a delayed start of queued
 * tasks. Add, pause, resume and stop requests change in-memory TaskInfo objects and send messages
 * to dbHandler. updateTasksFromProgress copies each DownloadTask's status into the same objects,
 * persists it, posts TaskEvents on EventBus and refills free slots from pendingQueue. taskList,
 * taskMap, pendingQueue and the static activeTaskCount are the state these paths share.
 */
package com.cyvolio.timealbum.download.newimpl;

import org.json.JSONObject;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.db.DbUtils;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.messagepush.MessagePushManager;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class FileSyncManager {

    private static final String TAG = FileSyncManager.class.getSimpleName();

    /**
     * startQueuedTasks fills this many slots minus activeTaskCount, so at most two tasks start
     * when none is active.
     */
    public static final int MAX_CONCURRENT_TASKS = 2;

    public static final String TASK_TABLE_NAME = "taskinfo";

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes kept free on the SD card beyond a file's size; see
     * hasEnoughSpace.
     */
    public static final long RESERVED_SPACE_BYTES = 20 * 1024 * 1024;
    /**
     * Created eagerly when the class loads, so the database read, thread start and handler posts
     * in the constructor run on whichever thread first touches FileSyncManager.
     */
    private static FileSyncManager INSTANCE = new FileSyncManager();

    /**
     * Set by createUiHandler; the delayed start and the retry check are both posted to it, so it
     * must exist before those calls.
     */
    Handler uiHandler;

    /**
     * Built on dbThread's looper in initDbHandler; each add, pause, resume, stop, completed,
     * failed and downloading update is sent through it.
     */
    Handler dbHandler;

    /**
     * Every known task in load order; the duplicate checks in cacheFiles and canAddTask and the
     * bulk pause and resume loops scan it.
     */
    List<TaskInfo> taskList = null;

    /**
     * 保存所有的任务
     */
    Map<String, TaskInfo> taskMap = null;

    private UrlResolver urlRewriter = new DeviceUrlRewriter(this);

    /**
     * Field initializers run before the constructor body, so this engine and urlRewriter both
     * exist when the constructor calls setUrlRewriter.
     */
    DownloadEngine downloader = FileDownLoaderManager.createEngine(1);

    /**
     * 保存需要下载的任务
     */
    Queue<TaskInfo> pendingQueue = null;

    public DbHandlerThread dbThread;

    /**
     * Number of tasks counted as running. startQueuedTasks raises it, stopTasks and finished
     * statuses lower it but never below zero, and updateTasksFromProgress resets it to each
     * batch's size.
     */
    static int activeTaskCount = 0;

    private FileSyncManager() {
        downloader.setUrlRewriter(urlRewriter);
        taskList = new ArrayList<TaskInfo>();
        taskMap = new ConcurrentHashMap<String, TaskInfo>();
        pendingQueue = new LinkedList<TaskInfo>();

        dbThread = new DbHandlerThread("DbThread");
        dbThread.start();// 启动工作线程

        // Reads the table synchronously on this thread; by then loadTasksFromDb has deleted
        // cancelled rows and requeued interrupted ones.
        taskList.addAll(loadTasksFromDb());
        for (TaskInfo info : taskList) {
            taskMap.put(info.getTaskId(), info);
        }
        // Every loaded task goes into the queue, including completed, paused and failed ones;
        // startQueuedTasks drops any that are not queued when it polls them.
        pendingQueue.addAll(taskList);

        // Must come before scheduleRetryCheck and the postDelayed below, which both use uiHandler.
        createUiHandler();

        // dbThread was started above; HandlerThread.getLooper returns null for a thread that has
        // not started, so this order is required.
        initDbHandler(dbThread);

        scheduleRetryCheck();

        // The first start of queued tasks runs 3000 ms later on uiHandler;
        // StartQueuedTasksRunnable skips it on a mobile network.
        uiHandler.postDelayed(new StartQueuedTasksRunnable(this), 3000);
    }

    public static FileSyncManager getInstance() {
        return INSTANCE;
    }

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    /**
     * Returns null for an unknown id, in which case pauseTask and resumeTask do nothing.
     */
    public TaskInfo getTask(String taskId) {
        return taskMap.get(taskId);
    }

    /**
     * 添加下载任务
     */
    public boolean addDownloadTask(String taskName, String taskUrl,
                                   long fileSize, String savePath, String thumbnailUrl, long duration) {
        boolean b = true;

        TaskInfo info = new TaskInfo();
        // The id is the MD5 of name_url_millis, so adding the same file twice gives two ids;
        // duplicates are found by comparing name and URL instead.
        String str = taskName + "_" + taskUrl + "_" + System.currentTimeMillis();
        info.setTaskId(FileUtil.getMd5String(str));
        info.setTaskName(taskName);
        info.setTaskUrl(taskUrl);
        info.setFileSize(fileSize);
        info.setTaskType(1);
        info.setTaskStatus(TaskConstants.STATUS_QUEUED);
        info.setDownloadSize(0);
        info.setFileSavePath(savePath);
        // needStop 1 marks a task meant to run; pausing and failure write 2, aborts write 4, and
        // startup requeues only unfinished rows whose needStop is not 2.
        info.setNeedStop(1);
        info.setThumbnailUrl(thumbnailUrl);
        info.setFileType(FileTypeUtil.getFileType(taskName));
        info.setVideoDuration(duration);

        // The result reflects only canAddTask: the task is handed to dbHandler as MSG_ADD_TASK,
        // and this method does not itself put it into taskList, taskMap or pendingQueue or call
        // insertTask.
        if (canAddTask(info)) {
            Message message = dbHandler.obtainMessage();
            message.what = TaskConstants.MSG_ADD_TASK;
            message.obj = info;
            dbHandler.sendMessage(message);

        } else {
            b = false;
        }


        return b;

    }

    /**
     * 添加缓存任务, 可能有多个文件。
     */
    public boolean cacheFiles(List<XLFileBase> fileList) {

        // These refusals repeat canAddTask's checks but show a toast for each one, and the space
        // check covers the whole batch at once.
        if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {
            showToast("移动网络无法缓存文件");
            return false;
        }
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null && !dev.isLan()) {
            showToast("远程暂不支持缓存功能");
            return false;
        }

        if (!StorageUtil.isSdcardMounted()) {
            showToast("没有sd卡");
            return false;
        }

        // The batch total sums getMediaId(), the same value each file later passes to
        // addDownloadTask as fileSize; canAddTask then checks each file's space again.
        long fileSizeTotal = 0;
        for (XLFileBase file : fileList) {
            fileSizeTotal += file.getMediaId();
        }
        if (!hasEnoughSpace(fileSizeTotal)) {
            showToast("空间不足");
            return false;
        }

        int ret = 0;
        boolean isExist = false;

        for (XLFileBase file : fileList) {

            // A match needs both name and download URL equal; unlike canAddTask, it does not also
            // require the saved file to exist.
            for (TaskInfo info : taskList) {
                if (TextUtils.equals(info.getTaskName(), file.getFileName()) && TextUtils.equals(info.getTaskUrl(), file.getDownloadUrl())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                if (file instanceof VideoFile) {
                    addDownloadTask(file.getFileName(),
                            file.getDownloadUrl(), file.getMediaId(), TimeAlbumApplication.cacheSavePath, file.getPathByType(2), ((VideoFile) file).getVideoDuration());
                } else {
                    addDownloadTask(file.getFileName(),
                            file.getDownloadUrl(), file.getMediaId(), TimeAlbumApplication.cacheSavePath, file.getPathByType(2), 0);
                }
                // ret counts the files with no matching task that were passed to addDownloadTask.
                ret++;
            } else {
                // Resetting here lets the next file start its scan from false.
                isExist = false;
            }
        }
        if (ret != 0) {
            // The tip dialog appears only for the first batch that adds something; once the
            // preference is set, later batches get a toast instead.
            if (!AppPreferences.getInstance().getBoolean("FileSyncManager_showAlertDialog", false)) {
                showCacheTipDialog();
                AppPreferences.getInstance().setBoolean("FileSyncManager_showAlertDialog", true);
            } else {
                showToast("已加入缓存列表，缓存完成前请勿关闭应用");
            }
            return true;
        } else {
            showToast("缓存任务已经存在");
        }
        return false;
    }

    private void showCacheTipDialog() {
        ConfirmDialog dialog = new ConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
        dialog.setTitle("温馨提示");
        dialog.setContent("已加入缓存，稍后可在『更多-缓存管理』中查看。");
        dialog.setLeftButtonText("我知道了");
        dialog.setRightButtonText("立即查看");
        dialog.setRightButtonListener(new CacheDialogClickListener(this));
        dialog.show();
    }

    /**
     * 缓存某个文件
     */
    public boolean cacheFile(XLFileBase file) {

        // Skips the toasting checks and the taskList scan of cacheFiles; canAddTask inside
        // addDownloadTask still refuses a mobile network, a remote device, a missing SD card, an
        // existing downloaded duplicate or low space.
        if (file instanceof VideoFile)
            return addDownloadTask(file.getFileName(), file.getDownloadUrl(),
                    file.getMediaId(), TimeAlbumApplication.cacheSavePath, file.getPathByType(2), ((VideoFile) file).getVideoDuration());
        else
            return addDownloadTask(file.getFileName(), file.getDownloadUrl(),
                    file.getMediaId(), TimeAlbumApplication.cacheSavePath, file.getPathByType(2), 0);
    }

    /**
     * 暂停某个任务
     *
     * @param taskId
     */
    public void pauseTask(String taskId) {
        TaskInfo info = getTask(taskId);
        if (info == null)
            return;

        showToast("暂停任务");

        // A queued task is paused locally: removed from pendingQueue so startQueuedTasks cannot
        // start it, given needStop 2 so a restart keeps it paused, then persisted and announced.
        if (info.getTaskStatus() == TaskConstants.STATUS_QUEUED) {
            info.setTaskStatus(TaskConstants.STATUS_PAUSED);
            info.setNeedStop(2);

            pendingQueue.remove(info);
            dbHandler.sendMessage(dbHandler.obtainMessage(
                    TaskConstants.MSG_PAUSE_TASK, info));

            TaskEvent event = new TaskEvent(1, info);
            EventBus.getDefault().post(event);

        } else {
            // Any other status, including already paused, failed or completed, goes to the engine,
            // and no local field changes here.
            downloader.pauseTask(taskId, false);
        }

    }

    public void resumeTask(String taskId) {
        TaskInfo task = getTask(taskId);
        if (task != null) {
            // needStop 1 lets loadTasksFromDb requeue the task if the app restarts before it runs.
            task.setTaskStatus(TaskConstants.STATUS_QUEUED);
            // 队列中的任务等待启动
            task.setNeedStop(1);
            // update the db
            dbHandler.sendMessage(dbHandler.obtainMessage(
                    TaskConstants.MSG_RESUME_TASK, task));
            // Added at the tail, so it starts after tasks that were queued earlier.
            pendingQueue.add(task);
            // post status change event
            TaskEvent event = new TaskEvent(1, task);
            EventBus.getDefault().post(event);
            // On a mobile network the task stays queued without starting until a later
            // startQueuedTasks call.
            if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {
                showToast("移动网络无法缓存文件");
            } else {
                showToast("恢复任务");
                startQueuedTasks();
            }

        }
    }

    /**
     * 恢复 needStop 为 3 的暂停任务
     */
    public void resumeStoppedTasks() {
        // Only paused tasks with needStop 3 are resumed; those paused with needStop 2 stay paused.
        // Each match goes through resumeTask, so each shows its own toast.
        for (TaskInfo info : taskList) {
            if (info.getTaskStatus() == TaskConstants.STATUS_PAUSED && info.getNeedStop() == 3) {
                resumeTask(info.getTaskId());
            }
        }
    }

    /**
     * 暂停一批任务
     *
     * @param tasks
     */
    public void stopTasks(List<TaskInfo> tasks, boolean insufficientSpace) {
        // A null list is ignored; null entries are skipped in the loop but stay in the list sent
        // to dbHandler.
        if (tasks != null) {
            for (TaskInfo task : tasks) {
                if (task != null) {
                    String taskId = task.getTaskId();
                    downloader.releaseTask(taskId);
                    downloader.forgetTask(taskId);

                    // Only a task counted as downloading frees a slot, and the guard keeps the
                    // count from going below zero; nothing new is started here.
                    if (task.getTaskStatus() == TaskConstants.STATUS_DOWNLOADING && activeTaskCount > 0) {
                        activeTaskCount--;
                    }
                }
            }
            Message message = dbHandler.obtainMessage();
            message.what = TaskConstants.MSG_STOP_TASKS;
            message.obj = tasks;
            // arg1 is 1 for an insufficient-space stop and 0 otherwise, so the db-side handler can
            // tell the two apart.
            if (insufficientSpace) {
                message.arg1 = 1;
            } else {
                message.arg1 = 0;
            }
            dbHandler.sendMessage(message);
        }

    }

    /**
     * 暂停一个任务
     *
     * @param taskId            任务ID
     */
    public void stopTask(String taskId, boolean insufficientSpace) {
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        // An unknown id puts null into the list, which stopTasks skips in its loop.
        list.add(taskMap.get(taskId));
        stopTasks(list, insufficientSpace);
    }

    public void pauseAllTasks() {

        // Each match goes through pauseTask, so each shows a toast; queued tasks are paused
        // locally and downloading ones through the engine.
        for (TaskInfo info : taskList) {
            if (info.getTaskStatus() == TaskConstants.STATUS_DOWNLOADING
                    || info.getTaskStatus() == TaskConstants.STATUS_QUEUED) {
                pauseTask(info.getTaskId());
            }
        }
    }

    public void onTasksChanged(List<TaskInfo> tasks) {

    }

    private void notifyImageCacheFinished() {
        boolean isDown = false;
        for (TaskInfo info : taskList) {
            // fileType 5 is the type reported as image below. While any such task is still
            // downloading or queued nothing is posted, so with three image tasks the message goes
            // out only after the last one leaves those states.
            if (info.getFileType() == 5
                    && (info.getTaskStatus() == TaskConstants.STATUS_DOWNLOADING || info.getTaskStatus() == TaskConstants.STATUS_QUEUED)) {
                isDown = true;
                break;
            }
        }
        if (!isDown) {
            String s = String
                    .format("{\"msgType\":\"CacheFileComplete\", \"msg\":{\"fileType\":\"%s\", \"fileName\":\"%s\", \"success\":%d}}",
                            "image", "", 0);
            MessagePushManager.getInstance().postMessage(s);
        }

    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps a value inside its literal: it's becomes it''s. A null stays
        // null, and Java concatenation then writes the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    boolean insertTask(TaskInfo info) {

        // Text fields are quoted and escaped, while numbers are written as they are. getSavePath
        // fills the saveFilePath column that readTaskFromCursor reads back, so the column and
        // value order must stay aligned.
        String sql = "insert into " + TASK_TABLE_NAME + "(taskId, taskName, taskUrl, taskStatus, taskType, fileSize, downloadSize,"
                + "saveFilePath, needStop, thumbnailUrl, fileType, duration) values("
                + "'" + escapeSql(info.getTaskId()) + "',"
                + "'" + escapeSql(info.getTaskName()) + "',"
                + "'" + escapeSql(info.getTaskUrl()) + "',"
                + info.getTaskStatus() + ","
                + info.getTaskType() + ","
                + info.getFileSize() + ","
                + info.getDownloadSize() + ","
                + "'" + escapeSql(info.getSavePath()) + "',"
                + info.getNeedStop() + ","
                + "'" + escapeSql(info.getThumbnailUrl()) + "',"
                + " " + info.getFileType() + ","
                + " " + info.getVideoDuration() + ");";


        // Returns whatever DbUtils.execSQL reports.
        return DbUtils.execSQL(sql);

    }

    void updateTaskRecord(TaskInfo info) {
        // Overwrites downloaded size, total size, status and needStop from the in-memory task;
        // error fields are written only by onTaskFailed.
        String sql = "update taskinfo set downloadSize = " + info.getDownloadSize() + ", "
                + "fileSize = " + info.getFileSize() + ", "
                + "taskStatus = " + info.getTaskStatus() + ", "
                + "needStop = " + info.getNeedStop()
                + " where taskId = '" + info.getTaskId() + "';";
        DbUtils.execSQL(sql);
    }

    void onTaskFinished(TaskInfo info) {

        // 70 is STATUS_COMPLETED written as a literal; needStop is left unchanged.
        String sql = "update taskinfo set downloadSize = " + info.getDownloadSize() + ", "
                + "taskStatus = 70 where taskId = '" + info.getTaskId() + "';";
        DbUtils.execSQL(sql);
        if (info.getFileType() == 5) {
            notifyImageCacheFinished();
        } else {
            // JSONObject.quote adds the surrounding quotes and escapes the name, so the fileName
            // %s has no quotes in the template. fileType 2 is reported as video, any other type
            // except 5 as other, with success 0.
            String s = String
                    .format("{\"msgType\":\"CacheFileComplete\", \"msg\":{\"fileType\":\"%s\", \"fileName\":%s, \"success\":%d}}",
                            (info.getFileType() == 2 ? "video" : "other"), JSONObject.quote(info.getTaskName()), 0);
            MessagePushManager.getInstance().postMessage(s);
        }

    }

    /**
     * 把任务设置为暂停状态
     *
     * @param info
     */
    void onTaskPaused(TaskInfo info) {
        // Status is always written as paused, whatever the in-memory status. needStop comes from
        // the task: 2 keeps the row paused across a restart, and any other value lets
        // loadTasksFromDb requeue it.
        String sql = "update taskinfo set taskStatus = " + TaskConstants.STATUS_PAUSED + ", " + "downloadSize = "
                + info.getDownloadSize() + ", " + "needStop =  " + info.getNeedStop() + " where taskId = '"
                + info.getTaskId() + "';";
        DbUtils.execSQL(sql);
        // A paused image task may be the last active one, so the image completion check runs
        // again.
        if (info.getFileType() == 5) {
            notifyImageCacheFinished();
        }
    }

    /**
     * 把任务设置为待下载状态
     *
     * @param info
     */
    private void onTaskQueued(TaskInfo info) {
        String sql = "update taskinfo set taskStatus = " + TaskConstants.STATUS_QUEUED + ", " + "downloadSize = "
                + info.getDownloadSize() + ", " + "needStop =  " + info.getNeedStop() + " where taskId = '"
                + info.getTaskId() + "';";
        DbUtils.execSQL(sql);
    }

    /**
     * 把任务设置为失败状态
     *
     * @param info
     */
    final void onTaskFailed(TaskInfo info) {
        // needStop is forced to 2 so that loadTasksFromDb leaves the row failed on the next start
        // instead of requeuing it; errorMsg is escaped because it is stored as a quoted literal.
        String sql = "update taskinfo set taskStatus = " + TaskConstants.STATUS_FAILED + ", " + "downloadSize =  "
                + info.getDownloadSize() + ", needStop = 2" + ", errorCode = " + info.getErrorCode() + ", errorMsg = '"
                + escapeSql(info.getErrorMsg()) + "'" + " where taskId = '" + info.getTaskId() + "';";
        DbUtils.execSQL(sql);

        if (info.getFileType() != 5) {
            // Non-image failures post the same message as completion, but with success 1.
            String s = String
                    .format("{\"msgType\":\"CacheFileComplete\", \"msg\":{\"fileType\":\"%s\", \"fileName\":%s, \"success\":%d}}",
                            (info.getFileType() == 2 ? "video" : "other"), JSONObject.quote(info.getTaskName()), 1);
            MessagePushManager.getInstance().postMessage(s);
        } else {
            notifyImageCacheFinished();
        }

    }

    /**
     * 把任务设置为取消状态
     *
     * @param info
     */
    final void onTaskAborted(TaskInfo info) {
        // Cancelled rows get needStop 4, and loadTasksFromDb deletes every cancelled row on the
        // next start.
        String sql = "update taskinfo set taskStatus = " + TaskConstants.STATUS_CANCELLED + ", " + "downloadSize =  "
                + info.getDownloadSize() + ", needStop = 4 " + " where taskId = '" + info.getTaskId() + "';";
        DbUtils.execSQL(sql);
    }

    /**
     * 删除某条任务记录
     *
     * @param taskId
     */
    void deleteTaskRecord(String taskId) {
        String sql = "delete from taskinfo where taskId = '" + escapeSql(taskId) + "';";
        DbUtils.execSQL(sql);
    }

    /**
     * 初始时从数据库装载任务
     */
    private List<TaskInfo> loadTasksFromDb() {
        // With no open database (mDb null) it returns an empty list and changes nothing.
        List<TaskInfo> list = new ArrayList<TaskInfo>();
        if (TimeAlbumApplication.mDb != null) {
            // The delete must run first: a cancelled row has needStop 4, so the update below would
            // otherwise turn it back into a queued task.
            String sql = "delete from taskinfo where taskStatus = "
                    + TaskConstants.STATUS_CANCELLED + ";";
            DbUtils.execSQL(sql);

            // Example: a row left at 65 with needStop 1 becomes 66 with needStop 1. A row at 70,
            // or any row with needStop 2 such as a user pause or a failure, is kept as it is.
            sql = "update taskinfo set taskStatus = " + TaskConstants.STATUS_QUEUED
                    + ", needStop = 1 where taskStatus <> "
                    + TaskConstants.STATUS_COMPLETED + " and needStop <> 2;";
            DbUtils.execSQL(sql);

            // Reads every row and every column.
            Cursor cursor = TimeAlbumApplication.mDb.query("taskinfo", null, null, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
                TaskInfo info = new TaskInfo();
                readTaskFromCursor(info, cursor);
                list.add(info);

            }
            cursor.close();
        }

        return list;
    }

    /**
     * 从cursor里读出TaskInfo
     *
     * @param info
     * @param cursor
     */
    private void readTaskFromCursor(TaskInfo info, Cursor cursor) {

        // Columns are looked up by name, so they must match the names insertTask writes;
        // getColumnIndex returns -1 for a missing column.
        info.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
        info.setTaskName(cursor.getString(cursor.getColumnIndex("taskName")));
        info.setTaskUrl(cursor.getString(cursor.getColumnIndex("taskUrl")));
        info.setTaskStatus(cursor.getInt(cursor.getColumnIndex("taskStatus")));
        info.setTaskType(cursor.getInt(cursor.getColumnIndex("taskType")));
        info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
        info.setDownloadSize(cursor.getLong(cursor
                .getColumnIndex("downloadSize")));
        info.setFileSavePath(cursor.getString(cursor
                .getColumnIndex("saveFilePath")));
        info.setNeedStop(cursor.getInt(cursor.getColumnIndex("needStop")));
        info.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumbnailUrl")));
        info.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
        info.setVideoDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        info.setErrorCode(cursor.getInt(cursor.getColumnIndex("errorCode")));
        info.setErrorMsg(cursor.getString(cursor.getColumnIndex("errorMsg")));
    }

    void showToast(String msg) {
        Toast.makeText(TimeAlbumApplication.getAppContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 检测是否还可以添加任务: 1. 是不是不支持的网络 2. 远程设备是否支持 3. sd卡是否存在
     * 4. 如果任务已存在，且文件也存在，返回失败 5. 判断磁盘空间是否够用。
     */

    boolean canAddTask(TaskInfo task) {

        // The first two refusals are silent here, while cacheFiles shows its own toasts for them
        // before it calls in.
        if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {
            return false;
        }
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev != null && !dev.isLan()) {
            return false;
        }

        if (!StorageUtil.isSdcardMounted()) {
            showToast("没有sd卡");
            return false;
        }

        // A name and URL match blocks the add only when new File(getSavePath()).exists() is true
        // for the existing task.
        for (TaskInfo info : taskList) {
            if (TextUtils.equals(info.getTaskName(), task.getTaskName())
                    && TextUtils.equals(info.getTaskUrl(), task.getTaskUrl())
                    && new File(info.getSavePath()).exists()) {
                return false;
            }

        }

        return hasEnoughSpace(task.getFileSize());

    }

    private void scheduleRetryCheck() {
        // SyncTicker runs on uiHandler 2000 ms after construction.
        uiHandler.postDelayed(new SyncTicker(this), 2000);
    }

    private void createUiHandler() {

        uiHandler = new SyncUiHandler(this);
    }

    /**
     * Plain HandlerThread; run defers to super, which prepares the looper that dbHandler uses.
     */
    public class DbHandlerThread extends HandlerThread {

        public DbHandlerThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();
        }

    }

    private boolean hasEnoughSpace(long fileSize) {
        // The comparison is strictly greater: with a fileSize of 10,000,000 the SD card needs more
        // than 30,971,520 bytes available.
        return StorageUtil.getSdcardAvailableSize() > RESERVED_SPACE_BYTES + fileSize;
    }

    void updateTasksFromProgress(List<DownloadTask> dynamicInfo) {
        if (dynamicInfo.size() > 0) {
            XLLog.log(TAG, "dynamicInfo size-->" + dynamicInfo.size());
            // The batch size becomes the running count before finished entries are subtracted
            // below; an empty batch sets it to 0.
            activeTaskCount = dynamicInfo.size();
            for (DownloadTask download : dynamicInfo) {
                // A null entry or an empty id ends the whole call, so later entries in the same
                // batch are not applied.
                if (download == null || TextUtils.isEmpty(download.getTaskId()))
                    return;
                TaskInfo task = taskMap.get(download.getTaskId());
                // Entries whose id is not in taskMap are skipped.
                if (task == null)
                    continue;

                if (task.getDownloadSize() != download
                        .getDownloadedBytes()) {
                    task.setDownloadSize(download
                            .getDownloadedBytes());
                }

                // Each of the four statuses handled below is persisted through dbHandler and
                // announced with a TaskEvent; any other status, such as 53 or 54, only updates the
                // in-memory fields.
                int status = download.getStatus();
                task.setTaskStatus(download.getStatus());

                task.setFileSize(download.getTotalSize());

                task.setNeedStop(download.getNeedStop());
                task.setErrorCode(download.getErrorCode());
                task.setErrorMsg(download.getErrorMessage());

                if (status == TaskConstants.STATUS_COMPLETED) {
                    Message message = dbHandler.obtainMessage();
                    message.what = TaskConstants.MSG_TASK_COMPLETED;
                    message.obj = task;
                    dbHandler.sendMessage(message);
                    TaskEvent event = new TaskEvent(1, task);
                    EventBus.getDefault().post(event);
                } else if (status == TaskConstants.STATUS_FAILED) {
                    Message message = dbHandler.obtainMessage();
                    message.what = TaskConstants.MSG_TASK_FAILED;
                    message.obj = task;
                    dbHandler.sendMessage(message);
                    TaskEvent event = new TaskEvent(1, task);
                    EventBus.getDefault().post(event);
                } else if (status == TaskConstants.STATUS_PAUSED) {

                    Message message = dbHandler.obtainMessage();
                    message.what = TaskConstants.MSG_PAUSE_TASK;
                    message.obj = task;
                    dbHandler.sendMessage(message);
                    TaskEvent event = new TaskEvent(1, task);
                    EventBus.getDefault().post(event);
                } else if (status == TaskConstants.STATUS_DOWNLOADING) {
                    Message message = dbHandler.obtainMessage();
                    message.what = TaskConstants.MSG_TASK_DOWNLOADING;
                    message.obj = task;
                    dbHandler.sendMessage(message);
                    TaskEvent event = new TaskEvent(1, task);
                    EventBus.getDefault().post(event);
                }

                // Example: in a batch of two with one completed, the count is set to 2 and then
                // dropped to 1; 1 < 2, so startQueuedTasks may start one more queued task.
                switch (status) {
                    case TaskConstants.STATUS_COMPLETED:
                    case TaskConstants.STATUS_FAILED:
                    case TaskConstants.STATUS_PAUSED:
                        // 任务结束后从引擎中移除，并补充启动排队中的任务
                        downloader.forgetTask(task.getTaskId());
                        if(activeTaskCount>0){
                            activeTaskCount--;
                        }
                        if (activeTaskCount < MAX_CONCURRENT_TASKS) {
                            if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext())) {
                                showToast("移动网络下无法缓存文件");
                            } else {
                                startQueuedTasks();
                            }
                        }
                        break;
                }
            }
        } else {
            activeTaskCount = 0;
        }

    }


    /**
     * 创建接下来的任务下载连接。
     */
    final void startQueuedTasks() {
        // Example: with activeTaskCount 1, remains is 1, so one queued task starts; with 2 or more
        // the loop does not run.
        if (NetworkUtil.isMobileNetwork(TimeAlbumApplication.getAppContext()))
            return;
        int remains = MAX_CONCURRENT_TASKS - activeTaskCount;
        while (remains > 0) {
            // Polled tasks in any status other than queued are dropped from the queue without
            // using a slot, and an empty queue ends the loop.
            TaskInfo task = pendingQueue.poll();
            if (task == null) {
                return;
            }
            if (task.getTaskStatus() == TaskConstants.STATUS_QUEUED) {
                remains--;
                activeTaskCount++;
                // Status and count change before startTask, so the slot is taken even before any
                // progress arrives.
                task.setNeedStop(1);
                task.setTaskStatus(TaskConstants.STATUS_DOWNLOADING);
                downloader.startTask(task);
            }
        }

    }

    private void initDbHandler(DbHandlerThread thread) {
        // The handler is tied to dbThread's looper, so that thread must already be running.
        dbHandler = new SyncWorkerHandler(this, thread.getLooper());
    }

    /**
     * Status values are stored in the taskStatus column and compared in the SQL of
     * loadTasksFromDb, so changing them would misread saved rows.
     */
    public interface TaskConstants {
        int STATUS_PREPARING = 53;
        int STATUS_PARSING = 54;
        int STATUS_DOWNLOADING = 65;
        int STATUS_QUEUED = 66;
        int STATUS_PAUSED = 67;
        int STATUS_FAILED = 68;
        int STATUS_CANCELLED = 69;
        int STATUS_COMPLETED = 70;

        int MSG_INIT_TASKS = 17;
        int MSG_TASK_ADDED = 18;
        int MSG_TASK_REMOVED = 19;
        int MSG_TASK_UPDATED = 20;
        int MSG_TASK_PROGRESS = 21;

        int MSG_TASK_PENDING = 23;
        int MSG_TASK_STARTED = 24;
        int MSG_TASK_STOPPED = 25;

        int MSG_TASK_PAUSED = 32;

        int MSG_ADD_TASK = 33;
        /**
         * This shares 33 with MSG_ADD_TASK, as the STOP and RESUME pairs share 49 and 50, so
         * Message.what alone cannot tell such a pair apart.
         */
        int MSG_ADD_TASK_ACK = 33;
        int MSG_TASK_DOWNLOADING = 34;
        int MSG_PAUSE_TASK = 35;
        int MSG_TASK_COMPLETED = 36;
        int MSG_TASK_FAILED = 37;
        int MSG_TASK_CANCEL = 38;
        int MSG_TASK_ERROR = 39;
        int MSG_TASK_RETRY = 40;
        int MSG_TASK_SYNC = 41;

        int MSG_CLEAR_TASKS = 48;
        int MSG_STOP_TASKS = 49;
        int MSG_STOP_TASKS_ACK = 49;
        /** 恢复下载任务 */
        int MSG_RESUME_TASK = 50;
        int MSG_RESUME_TASK_ACK = 50;

        int MSG_STATUS_CHANGED = 51;
        int MSG_TASK_CHECK = 52;

    }


}
