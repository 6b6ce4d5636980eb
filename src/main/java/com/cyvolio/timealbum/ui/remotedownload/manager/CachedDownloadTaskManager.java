/*
 * Queues download URLs in a local database table while a remote task cannot be created, then
 * submits them one at a time once conditions allow. The confirm dialogs store rows only after the
 * continue button is tapped. commitCachedTasks checks login and the current device, loads all rows
 * as TaskInfo, drops those marked 201 or -200, and starts a chain through commitNextTask. Each
 * submission's cookie goes into commitTaskId; the create-task event handler with that cookie
 * updates or deletes the row, pops the head of pendingTasks and submits the next, until an empty
 * list clears committing. register() must run first for events to arrive.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.MainDbHelper;
import com.cyvolio.timealbum.db.dev.CachedDownloadTask;
import com.cyvolio.timealbum.db.dev.CachedDownloadTaskDao;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.RemoteDownloadGetRemoteUseridEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.net.response.LixianChannel;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.response.VipChannel;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

import de.greenrobot.dao.query.QueryBuilder;
import com.cyvolio.timealbum.tools.EventBusUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**离线缓存：离线任务==下载任务*/
public class CachedDownloadTaskManager {
    /**
     * Log tag for every XLLog call in this class.
     */
    static String TAG = CachedDownloadTaskManager.class.getSimpleName();

    /**
     * Substituted for an empty user id; the URL lookups below do not filter on it, so it only ends
     * up in stored rows.
     */
    private static String defaultUserId = "defaultUserId";
    private static String defaultDeviceId = "defaultDeviceId";
    /**
     * Stored as the file name when the caller gives none, e.g. addCachedTask always passes "".
     */
    private static String fileNameLoading = "文件名获取中...";

    /**
     * Set true only when a commit chain starts with at least one task, and cleared only by
     * commitNextTask once pendingTasks is empty, so a second trigger mid-chain returns early.
     */
    private boolean committing = false;//是否正在自动提交下载任务中
    /**
     * Cookie returned by createUrlTasks for the task in flight, matched against
     * RemoteDownloadCreateTaskEvent.getCookie(); reset to -1 when the chain ends.
     */
    private int commitTaskId = -1;
    /**
     * Index 0 is always the task in flight; the event handler reads its URL and removes it before
     * sending the next one.
     */
    private List<TaskInfo> pendingTasks;//存放待提交的task

    private static CachedDownloadTaskManager instance;

    /**
     * Created on first call and shared afterwards, so the commit state fields live for the whole
     * process.
     */
    public static CachedDownloadTaskManager getInstance() {
        if (instance == null)
            instance = new CachedDownloadTaskManager();
        return instance;
    }

    public void register() {
        // Without this the onEventMainThread handlers never run, so commit chains are neither
        // started by device events nor advanced by create-task replies.
        EventBusUtil.register(this);
    }

    /**
     * 增加离线下载时自动缓存
     *
     * @param userId     用户Id
     * @param deviceId 设备Id
     * @param url        下载链接
     */
    public int addCachedTask(String userId, String deviceId, String url) {
        // Returns 1 if a row with this URL already exists and nothing was written, otherwise 0.
        return insertCachedTask(userId, deviceId, url, "");
    }
    /**
     * 增加多个任务时自动缓存
     *
     * @param userId     用户Id
     * @param deviceId 设备Id
     * @param tasks        缓存的任务集合
     */
    public int addCachedTasks(String userId, String deviceId, ArrayList<Map<String, String>> tasks) {
        // Each map holds url-to-fileName entries and every entry becomes its own insert;
        // duplicates are skipped silently and the result is 0 regardless.
        for (int i = 0; i < tasks.size(); i++) {
            for (Map.Entry<String, String> entry : tasks.get(i).entrySet()) {
                insertCachedTask(userId, deviceId, entry.getKey(), entry.getValue());
            }
        }
        return 0;
    }


    /**
     * Returns 1 when a row with the same URL exists (the lookup is by URL alone, so the same URL
     * under another user or device still counts), otherwise inserts and returns 0.
     */
    public int insertCachedTask(String userId, String deviceId, String url, String fileName) {
        int res = 0;
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUserId;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = defaultDeviceId;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = fileNameLoading;
        }

        if (hasCachedTask(userId, deviceId, url)) {
            res = 1;
        } else {
            //顺序：用户——设备——下载url——fileName
            CachedDownloadTaskDao dao = MainDbHelper.getInstance().getCachedDownloadTaskDao();
            CachedDownloadTask item = new CachedDownloadTask();
            item.setDeviceId(deviceId);
            item.setUserId(userId);
            item.setUrl(url);
            item.setFileName(fileName);
            // State 0 marks a row still waiting to be submitted; the event handler may later
            // overwrite it with 201 or -200.
            item.setState(0);
            // Seconds, not milliseconds, narrowed to int to fit the stored field.
            item.setCreateTime((int) (System.currentTimeMillis() / 1000));
            dao.insert(item);
        }

        return res;
    }

    /**
     * Changes only the first row found for the URL and does nothing if there is none.
     */
    private void updateTaskState(String url, int state) {
        CachedDownloadTaskDao dao = MainDbHelper.getInstance().getCachedDownloadTaskDao();
        QueryBuilder<CachedDownloadTask> qb = dao.queryBuilder();
        qb.where(CachedDownloadTaskDao.Properties.Url.eq(url));
        List<CachedDownloadTask> entries = qb.list();
        if (entries.size() > 0) {
            CachedDownloadTask item = entries.get(0);
            item.setState(state);
            dao.update(item);
        }
    }

    /**
     * The defaulted ids are not part of the query; true as soon as any row has this URL.
     */
    private boolean hasCachedTask(String userId, String deviceId, String url) {
        boolean result = false;
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUserId;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = defaultDeviceId;
        }

        CachedDownloadTaskDao dao = MainDbHelper.getInstance().getCachedDownloadTaskDao();
        QueryBuilder<CachedDownloadTask> qb = dao.queryBuilder();
        qb.where(CachedDownloadTaskDao.Properties.Url.eq(url));
        List<CachedDownloadTask> taskList = qb.list();

        if (taskList.size() != 0) {
            result = true;
        }
        return result;
    }

    public void removeCachedTask(String url) {
        deleteCachedTask(null, null, url);
    }

    /**
     * Removes every row with this URL in one delete query, whatever user or device id is passed.
     */
    public void deleteCachedTask(String userId, String deviceId, String url) {
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUserId;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = defaultDeviceId;
        }

        CachedDownloadTaskDao dao = MainDbHelper.getInstance().getCachedDownloadTaskDao();
        QueryBuilder<CachedDownloadTask> qb = dao.queryBuilder();
        qb.where(CachedDownloadTaskDao.Properties.Url.eq(url)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns every stored row as a TaskInfo, with no user or device filtering.
     */
    public List<TaskInfo> getCachedTasks() {
        return loadCachedTasks(null, null);
    }

    /**
     * Counts rows whose stored state is nonzero, since loadCachedTasks maps any nonzero state to
     * 100; e.g. states 0, 201 and -200 give 2.
     */
    public int countFailedTasks() {
        int count = 0;
        List<TaskInfo> tasks = getCachedTasks();
        for (TaskInfo taskInfo : tasks) {
            if (taskInfo.getState() == 100)
                count++;
        }
        return count;
    }

    /**
     * Builds one TaskInfo per row of the whole table; only name, URL, create time and state come
     * from the row, the rest are zero or empty placeholders.
     */
    public List<TaskInfo> loadCachedTasks(String userId, String deviceId) {
        if (TextUtils.isEmpty(userId)) {
            userId = defaultUserId;
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = defaultDeviceId;
        }

        CachedDownloadTaskDao dao = MainDbHelper.getInstance().getCachedDownloadTaskDao();
        QueryBuilder<CachedDownloadTask> qb = dao.queryBuilder();
        List<CachedDownloadTask> list = qb.list();
        ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();
        for (int i = 0; i < list.size(); i++) {
            TaskInfo task = new TaskInfo();
            // Carries the raw stored state (0, 201 or -200) so commitCachedTasks can tell which
            // rows to skip.
            task.setFailCode(list.get(i).getState());//缓存标识
            task.setVipChannel(new VipChannel());
            task.setName(list.get(i).getFileName());//fileName/taskName
            task.setUrl(list.get(i).getUrl());//Url

            task.setSpeed(0);
            task.setLixianChannel(new LixianChannel());
            task.setDownTime(0);
            task.setCreateTime(list.get(i).getCreateTime());//createTime
            // Any nonzero state shows as 100; a waiting row shows as STATUS_CREATING.
            if (list.get(i).getState() != 0) {
                task.setState(100);
            } else {
                task.setState(RemoteDownloadManger.STATUS_CREATING);
            }
            task.setRemainTime(0);
            task.setPath("");
            task.setType(1);
            task.setId("0");
            task.setSize(0L);
            task.setCompleteTime(0);
            taskList.add(task);
        }

        return taskList;
    }

    /**
     * 弹框提示，确认后先将任务加入下载缓存列表，等条件满足后再自动提交下载
     *
     * @param context
     * @param content   提示信息
     * @param userId    用户id（未使用，缓存时取当前登录用户id）
     * @param deviceId  设备id
     * @param url       下载地址
     * @param fileName  文件名
     */
    public static void showWarningDialog(Context context, String content,
                                         String userId, String deviceId,
                                         String url, String fileName) {

        // Same dialog with no callback.
        showWarningDialog(context, content, userId, deviceId, url, fileName, null);
    }

    public static void showWarningDialog(Context context, String content,
                                         String userId, String deviceId,
                                         String url, String fileName,
                                         DialogInterface.OnClickListener listener) {
        // Continue stores the task under the logged-in user's id (the userId argument is not read)
        // and reports which=0; the cancel button reports 1 and a dialog cancel reports 2, each
        // only when a listener is given.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(content);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("继续");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new CommitClickListener(deviceId, url, fileName, listener));
        dialog.setLeftButtonListener(new CancelClickListener(listener));
        dialog.setOnCancelListener(new CancelListener(listener));
        dialog.show();
    }

    public static void showBatchWarningDialog(Context context, String content,
                                              String userId, String deviceId,
                                              ArrayList<Map<String, String>> tasks) {
        // Same batch dialog with no callback.
        showBatchWarningDialog(context, content, userId, deviceId, tasks, null);
    }

    public static void showBatchWarningDialog(Context context, String content,
                                              String userId, String deviceId,
                                              ArrayList<Map<String, String>> tasks, DialogInterface.OnClickListener listener) {
        // Only the continue button gets a listener here, so the callback hears nothing about
        // cancelling.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(content);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("继续");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new CommitBatchClickListener(deviceId, tasks, listener));
        dialog.show();
    }

    /**检测提交时机，如果合适的条件，就提交离线任务*/
    public void commitCachedTasks(String caller) {
        // caller is used only in this log line.
        XLLog.log(TAG, "fireCommitCachedTask enter called by " + caller);

        // Prevents a second chain that would overwrite pendingTasks and commitTaskId while a reply
        // is still pending.
        if (committing) {
            XLLog.log(TAG, "fireCommitCachedTask 正在提交中，不做再次提交，直接返回");
            return;
        }

        //满足以下情况可以直接提交远程任务
        if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {//正常登陆
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device != null &&//关联设备
                    !device.isOffline() &&//设备在线
                    device.isRemoteAndFlagSet()) {//设备离线下载ok
                pendingTasks = getCachedTasks();
                // Walks backwards so removing index i does not shift entries not yet visited.
                for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                    TaskInfo task = pendingTasks.get(i);
                    // 201 and -200 are the states written for reply codes -15 and -8; such rows
                    // stay in the table but are not resubmitted, e.g. states [0, 201, 0] leave two
                    // pending tasks.
                    if (task.getFailCode() == 201 || task.getFailCode() == -200) {//离线缓存标识标识201|-200
                        pendingTasks.remove(i);//删除服务器返回的已经提交过的task
                    }
                }
                // Returns without setting committing, so a later trigger can still start a chain.
                if (pendingTasks.size() < 1) {
                    XLLog.log(TAG, "fireCommitCachedTask 提交条件满足，但是没有缓存任务，直接退出");
                    return;
                }
                XLLog.log(TAG, "fireCommitCachedTask 提交条件满足，有" + pendingTasks.size() + "个缓存任务，开始提交缓存任务");
                // Set before the first submit so any trigger arriving before the chain ends
                // returns at the check above.
                committing = true;
                commitNextTask();
                return;
            }
        }

        // Reached only when submission did not start; re-reads login and device just to log which
        // condition failed.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            XLLog.log(TAG, "fireCommitCachedTask  提交条件不满足，未登陆，直接退出");
        } else {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device == null) {
                XLLog.log(TAG, "fireCommitCachedTask  提交条件不满足，未关联设备，直接退出");
            } else if (device.isOffline()) {
                XLLog.log(TAG, "fireCommitCachedTask  提交条件不满足，设备离线，直接退出");
            } else if (!device.isRemoteAndFlagSet()) {
                XLLog.log(TAG, "fireCommitCachedTask  提交条件不满足，设备未准备好，直接退出");
            }
        }
    }

    /**提交离线任务中的一条*/
    private void commitNextTask() {
        // Submits only the head; the next call comes from the event handler once this task's reply
        // arrives.
        if (pendingTasks.size() > 0) {
            TaskInfo task = pendingTasks.get(0);
            RemoteDownloadManger.UrlTaskInfo urlTask = new RemoteDownloadManger.UrlTaskInfo();
            urlTask.url = task.getUrl();
            // One URL per request, so each reply maps to exactly the head of pendingTasks.
            commitTaskId = RemoteDownloadManger.getInstance().createUrlTasks(
                    null, XZBDeviceManager.getInstance().getCurrentDevice(),
                    new RemoteDownloadManger.UrlTaskInfo[]{urlTask}, false, "自动提交缓存任务");
        } else {
            committing = false;
            commitTaskId = -1;
        }
    }

    public void onEventMainThread(RemoteDownloadCreateTaskEvent event) {
        // Replies with another cookie belong to other callers and are ignored entirely.
        if (commitTaskId == event.getCookie()) {//过滤重复的消息确认
            int nErrorCode = event.getErrorCode();
            XLLog.log(TAG, "onEventMainThread 创建任务返回码 nErrorCode=" + nErrorCode);
            switch (nErrorCode) {
                // Success needs the first sub-result to be 0 or 202; then the row is deleted and
                // the chain moves on at once.
                case 0:// code为0的时候以子错误码为准
                    if (event.getResponse() != null) {
                        List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = event.getResponse().getTasks();
                        if (tasks.size() > 0) {
                            RemoteDownloadCreateTaskResponse.CreateTask task = tasks.get(0);
                            if (task.getResult() == 0 || task.getResult() == 202) {
                                removeCachedTask(pendingTasks.get(0).getUrl());//「提交成功」从缓存中清除
                                pendingTasks.remove(0);//提交成功的，或者是提交异常的，非重试范围内的都需要清除掉停止在那里的条目
                                commitNextTask();
                                return;
                            }
                        }
                    }
                    // A null response, no sub-tasks or another sub-result falls through to the
                    // shared pop below, keeping the row at state 0 so a later run resubmits it.
                    break;

                case -14:
                case -13:
                case -12:
                case -11:
                case -10:
                case -9:
                case -7:
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1:
                    // These codes keep the row unchanged, so it is retried on the next commit run.
                    break;
                case -15:
                    // Row stays but with state 201, which later runs skip and countFailedTasks
                    // counts.
                    updateTaskState(pendingTasks.get(0).getUrl(), 201);
                    break;
                case -8:
                    // Row stays but with state -200, likewise skipped and counted as failed.
                    updateTaskState(pendingTasks.get(0).getUrl(), -200);
                    break;
                default:
                    // Any other code, positive or below -15, deletes the row for good.
                    removeCachedTask(pendingTasks.get(0).getUrl());
                    break;
            }
            // Every matched reply pops the head, so the chain always advances; e.g. pending [A, B]
            // with -8 for A leaves A at -200 and submits B.
            pendingTasks.remove(0);//提交成功的、或者非重试状态的，在loadTasks的时候过滤掉
            commitNextTask();
        }
    }

    public void onEventMainThread(CurrentDeviceChangeEvent event) {
        // Both branches trigger the same check; only the logged caller label differs.
        if (event.mChangeType == CurrentDeviceChangeEvent.ChangeType.DEV_CHANGE) {//切换设备
            commitCachedTasks("切换设备");
        } else {//设备状态改变
            commitCachedTasks("设备状态改变");
        }
    }

    public void onEventMainThread(RemoteDownloadGetRemoteUseridEvent event) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Commits only on a successful reply for the current device (matched by device name) that
        // reports userIsbind == 1.
        if (event.getErrorCode() == 0 && currentDevice != null &&
                event.getDeviceName().equals(currentDevice.getDeviceName()) && event.getResponse().userIsbind==1) {
            commitCachedTasks("getRemoteUserIdEvent");
        }
    }

    public void addCachedTaskArray(String userId, String deviceId, RemoteDownloadManger.UrlTaskInfo[] arrayTask) {
        // Each entry is inserted with its url and name; repeated URLs are skipped and an empty
        // name gets the placeholder.
        for (RemoteDownloadManger.UrlTaskInfo utask : arrayTask) {
            CachedDownloadTaskManager.getInstance().
                    insertCachedTask(userId, deviceId, utask.url, utask.name);
        }
    }

    public static void showTaskArrayWarningDialog(Context context, String content,
                                                  String userId, String deviceId,
                                                  RemoteDownloadManger.UrlTaskInfo[] taskInfos) {
        // Same array dialog with no callback.
        showTaskArrayWarningDialog(context, content, userId, deviceId, taskInfos, null);
    }

    public static void showTaskArrayWarningDialog(Context context, String content,
                                                  String userId, String deviceId,
                                                  RemoteDownloadManger.UrlTaskInfo[] taskInfos, DialogInterface.OnClickListener listener) {
        // As in the batch dialog, only continue is wired, and it stores the whole array under the
        // logged-in user's id.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setTitleTextSize(15L);
        dialog.setContent(content);
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("继续");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new CommitTaskArrayClickListener(deviceId, taskInfos, listener));
        dialog.show();
    }

}
