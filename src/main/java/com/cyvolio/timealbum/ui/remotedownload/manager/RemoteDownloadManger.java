/*
 * Client-side control of a box's remote download service. It sends list, start, pause, delete,
 * resolve, create, bind, setting, login and space requests, and most request methods return the
 * request's id. Replies come back as EventBus events to the onEvent and onEventMainThread
 * handlers. These update each XLDevice's bind state, cached settings and download paths, start
 * rebinding when a reply carries 45 or 453, and report create and task-operation statistics. When
 * a method fails before sending anything, it reports the failure as an event posted through a
 * Handler and usually returns a random id that matches the event. init must be called once before
 * the other methods, because it creates the maps and the Handler and registers for events.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.DefaultCreateTaskEvent;
import com.cyvolio.timealbum.event.EmptyEvent;
import com.cyvolio.timealbum.event.BtCheckEvent;
import com.cyvolio.timealbum.event.RemoteDownloadGetRemoteUseridEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;
import com.cyvolio.timealbum.event.RemoteDownloadListPeerEvent;
import com.cyvolio.timealbum.event.RemoteDownloadSettingEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.event.RemoteDownloadUrlResolveEvent;
import com.cyvolio.timealbum.event.ResultEvent;
import com.cyvolio.timealbum.event.TasksEvent;
import com.cyvolio.timealbum.event.UserDataEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadCreateTaskResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.RemoteDownloadUrlResolveResponse;
import com.cyvolio.timealbum.net.response.SubBtInfo;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadBindRemoteReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadBoxSpaceReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadBtCheckReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadCreateBtTaskReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadCreateTaskReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadDeleteReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadGetRemoteUserid;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadListPeerReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadListReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadLoginReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadPauseReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadStartReqtask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadUnBindReqTask;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadUrlResolveReqTask;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Used as a process-wide singleton. The bind state kept on each XLDevice is a bit set: bit 2 means
 * the box has a manager, bit 4 means the current account is bound, and 0 means not yet queried.
 * Most request paths call checkBindToRemote first and only go ahead when bit 4 is set.
 */
public class RemoteDownloadManger {

    String TAG = RemoteDownloadManger.class.getSimpleName();

    /**
     * Created lazily by getInstance. Its fields stay null until init runs.
     */
    private static RemoteDownloadManger sInstance;

    /**
     * Task state codes that getTaskStatusText turns into labels. The values are not contiguous, so
     * compare them only through these names.
     */
    public static final int STATUS_DOWNLOADING = 0;// 下载中
    public static final int STATUS_WAITING = 8;// 等待中
    public static final int STATUS_PAUSED = 9; // 暂停
    public static final int STATUS_PAUSED_BY_USER = 10;// 暂停
    public static final int STATUS_SUCCESS = 11;// 成功
    public static final int STATUS_FAILED = 12;// 失败
    public static final int STATUS_UPLOADING = 13;// 上传中
    public static final int STATUS_SUBMITTING = 14;// 提交中
    public static final int STATUS_DELETED = 15;// 已删除
    public static final int STATUS_SUBMITTING_BT = 37;// 提交中
    public static final int STATUS_CREATE_FAILED = 38;// 创建失败
    public static final int STATUS_CREATING = 99;// 创建中
    public static final int STATUS_CREATE_FAILED_BT = 100;// 创建失败

    /**
     * Group 1 captures a leading drive letter with its colon. For example, "D:/down" yields "D:".
     * onEvent(RemoteDownloadSettingEvent) uses this to set the device's remote download letter.
     */
    public static String DRIVE_LETTER_PATTERN = "(^[a-zA-Z]:).*?";

    /**
     * Maps the request id of a pending URL resolve to the device the task is meant for.
     * createTaskOnDevice adds an entry, and the resolve-event branch of onEventMainThread reads it
     * and then removes it. A resolve event whose id is missing here is ignored.
     */
    private HashMap<Integer, XLDevice> cookieDeviceMap;

    private HashMap<String, Integer> pendingBindIds;

    /**
     * Created in init, so it posts to the looper of the thread that called init. postEvent depends
     * on it.
     */
    private Handler mHandler;


    /**
     * Returns the same instance on every call. It is not usable until init has run on it once.
     */
    public static RemoteDownloadManger getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteDownloadManger();
        }
        return sInstance;
    }

    /**
     * Must be called before any request or postEvent, since the maps and Handler are null until
     * now. Calling it again replaces the maps and drops any pending resolve entries.
     */
    public void init() {
        Log.i(TAG, "init");
        cookieDeviceMap = new HashMap<Integer, XLDevice>();
        pendingBindIds = new HashMap<String, Integer>();
        EventBusUtil.register(this);
        mHandler = new Handler();
    }

    /**
     * Wraps whatever CachedDownloadTaskManager holds in a response with rtn 0. The list views can
     * then show cached tasks the same way as a real reply when no device can be asked.
     */
    public RemoteDownloadTaskListResponse getCachedTaskList() {
        List<TaskInfo> infos = CachedDownloadTaskManager.getInstance().getCachedTasks();
        RemoteDownloadTaskListResponse result = new RemoteDownloadTaskListResponse();
        result.setRtn(0);
        result.setTasks(infos);
        return result;
    }

    // 获取任务列表
    public int queryTaskList(String fref) {
        // Random id in 0..999999. It is returned only when no request is sent, so the caller can
        // match it to the failure event posted below.
        int result = (int) (Math.random() * 1000000);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            // No device, or not bound: the event carries error code 0 with the cached tasks.
            // Callers therefore see a normal-looking result built from cached data instead of an
            // error.
            postEvent(new RemoteDownloadTaskListEvent(result, 0, "没有选中任何下载宝，无法获取数据！", getCachedTaskList()));
        } else if (!checkBindToRemote(device, fref)) {
            postEvent(new RemoteDownloadTaskListEvent(result, 0, "没有选中任何下载宝，无法获取数据！", getCachedTaskList()));
        } else {
            // Asks for up to 1000 entries from offset 0 with type 5. queryTaskListQuietly uses
            // type 1 with the same range.
            RemoteDownloadListReqTask remoteDownloadListReqTask = new RemoteDownloadListReqTask(device.getDeviceName(), 0, 1000, 5, 1);
            RequestManager.getInstance().sendRequest(remoteDownloadListReqTask);
            result = remoteDownloadListReqTask.getRequestId();
        }

        return result;
    }

    /**
     * Delivers the event through EventPostRunnable about 10 ms later on the Handler's looper.
     * Because of the delay, the method that posts it has already returned its id by the time the
     * event is handled.
     */
    void postEvent(final BaseEvent event) {
        mHandler.postDelayed(new EventPostRunnable(this, event), 10);
    }

    /**
     * 获取任务列表
     */
    public int queryTaskListQuietly(String fref) {
        // Same flow as queryTaskList, but failures are reported as real errors with no cached
        // list. The codes are -3 for no device and -5 for not bound.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        int result = (int) (Math.random() * 1000000);
        if (device == null) {
            postEvent(new RemoteDownloadTaskListEvent(result, -3, "没有选中任何下载宝，无法获取数据！", null));
        } else if (!checkBindToRemote(device, fref)) {
            postEvent(new RemoteDownloadTaskListEvent(result, -5, "获取下载列表失败", null));
        } else {
            RemoteDownloadListReqTask remoteDownloadListReqTask = new RemoteDownloadListReqTask(device.getDeviceName(), 0, 1000, 1, 1);
            RequestManager.getInstance().sendRequest(remoteDownloadListReqTask);
            result = remoteDownloadListReqTask.getRequestId();
        }
        return result;
    }


    /**
     * Paged form of the list query. offset, num and type go straight into the request. On failure,
     * type 1 gets a null list, and any other type falls back to the cached tasks with error code
     * 0.
     */
    public int queryTaskListPage(int offset, int num, int type, String fref) {
        int result = (int) (Math.random() * 1000000);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            postEvent(new RemoteDownloadTaskListEvent(result, 0, "没有选中任何下载宝，无法获取数据！", type == 1 ? null : getCachedTaskList()));
        } else if (!checkBindToRemote(device, fref)) {
            postEvent(new RemoteDownloadTaskListEvent(result, 0, "获取下载列表失败", type == 1 ? null : getCachedTaskList()));
        } else {
            RemoteDownloadListReqTask remoteDownloadListReqTask = new RemoteDownloadListReqTask(device.getDeviceName(), offset, num, type, 1);
            RequestManager.getInstance().sendRequest(remoteDownloadListReqTask);
            result = remoteDownloadListReqTask.getRequestId();
        }
        return result;
    }

    /**
     * Sends one start request holding every task's id and state. It returns 0 without sending when
     * the device is missing or unbound (event code -3) or when the list is null or empty (code
     * -4). The last TasksEvent argument, 0, tags the operation as start; the TasksEvent branch of
     * onEventMainThread reads it as count.
     */
    public int startTasks(List<TaskInfo> infoList) {
        int result = 0;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // checkBindToRemote is skipped when device is null. For an unbound device it may also
        // start a bind query or the bind dialog as a side effect.
        if (device == null || !checkBindToRemote(device, "startRemoteDownloadTask")) {
            postEvent(new TasksEvent(0, -3, null, 0));
        } else {
            RemoteDownloadStartReqtask remoteDownloadStartReqtask = new RemoteDownloadStartReqtask(device.getDeviceName());
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    TaskInfo taskinfo = infoList.get(i);
                    remoteDownloadStartReqtask.addTask(taskinfo.getId(), taskinfo.getState());
                }
                // This request is sent by the task itself, unlike pause and delete, which go
                // through RequestManager.
                remoteDownloadStartReqtask.send();
                result = remoteDownloadStartReqtask.getRequestId();
            } else {
                postEvent(new TasksEvent(0, -4, null, 0));
            }
        }
        return result;
    }

    /**
     * Same flow as startTasks. The operation tag is 1, which the TasksEvent statistics report as
     * pause.
     */
    public int pauseTasks(List<TaskInfo> infoList) {
        int result = 0;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !checkBindToRemote(device, "pauseRemoteDownloadTask")) {
            postEvent(new TasksEvent(0, -3, null, 1));
        } else {
            RemoteDownloadPauseReqTask remoteDownloadPauseReqTask = new RemoteDownloadPauseReqTask(device.getDeviceName());
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    TaskInfo taskinfo = infoList.get(i);
                    remoteDownloadPauseReqTask.addTask(taskinfo.getId(), taskinfo.getState());
                }

                RequestManager.getInstance().sendRequest(remoteDownloadPauseReqTask);
                result = remoteDownloadPauseReqTask.getRequestId();
            } else {
                postEvent(new TasksEvent(0, -4, null, 1));
            }
        }
        return result;
    }

    /**
     * Same flow as startTasks with tag 2, reported as delete. deleteFile is passed on to the
     * request.
     */
    public int deleteTasks(List<TaskInfo> infoList, boolean deleteFile) {
        int result = 0;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !checkBindToRemote(device, "deleteRemoteDownloadTask")) {
            postEvent(new TasksEvent(0, -3, null, 2));
        } else {
            RemoteDownloadDeleteReqTask remoteDownloadDeleteReqTask = new RemoteDownloadDeleteReqTask(device.getDeviceName());
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    TaskInfo taskinfo = infoList.get(i);
                    remoteDownloadDeleteReqTask.addTask(taskinfo.getId(), taskinfo.getState());
                }
                remoteDownloadDeleteReqTask.setDeleteFile(deleteFile);
                RequestManager.getInstance().sendRequest(remoteDownloadDeleteReqTask);
                result = remoteDownloadDeleteReqTask.getRequestId();
            } else {
                postEvent(new TasksEvent(0, -4, null, 2));
            }
        }
        return result;
    }

    /**
     * Picks the largest power of 1024 that fits. Sizes under 1024 print as bytes. KB and MB get
     * one decimal and larger units two. Examples: 1536 gives z=1 and "1.5 KB", 2.5*1048576 gives
     * "2.5 MB", and 5*1024^3 gives z=3 and "5.00 GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // z is the integer part of log base 1024 of size, so z=1 picks 'K' at index 0. The largest
        // long gives z=6, which is 'E'.
        int z = (int) (Math.log(size) / Math.log(1024));
        String str = "" + "KMGTPE".charAt(z - 1);
        String result;
        if (z - 1 >= 2) {
            result = String.format("%.2f %sB", size / Math.pow(1024, z), str);
        } else {
            result = String.format("%.1f %sB", size / Math.pow(1024, z), str);

        }
        return result;
    }

    /**
     * Turns a task failure code into its label. Any code without a case gets the generic
     * download-failed text.
     */
    public static String getErrorMessage(int code) {
        String errorMsg;
        switch (code) {
            case 101:
                errorMsg = "网络不可达，请查看详情";
                break;
            case 4225:
                errorMsg = "敏感资源，请查看详情";
                break;
            case 130:
                errorMsg = "资源不足，请查看详情";
                break;
            case 440:
                errorMsg = "网络超时，请查看详情";
                break;
            case 20482:
                errorMsg = "电驴URL非法，请查看详情";
                break;
            case 202:
                errorMsg = "任务重复，请查看详情";
                break;
            case 201:
                errorMsg = "URL非法，请查看详情";
                break;
            case 205:
                errorMsg = "存储路径错误，请查看详情";
                break;
            default:
                errorMsg = "下载失败，请查看详情";
                break;
        }
        return errorMsg;
    }

    /**
     * Returns the label for a state. Only the downloading state shows speed, with a CDN part added
     * when cdnSpeed is above 0. For example, state 0, speed 2048 and cdn 1024 give "2.0 KB/s (+1.0
     * KB/s)". An unknown state returns an empty string.
     */
    public static String getTaskStatusText(int status, long downloadSpeed, long cdnSpeed) {
        String statusText = "";
        String cdnSpeedText = "";
        if (cdnSpeed > 0) {
            cdnSpeedText = " (+" + formatFileSize(cdnSpeed) + "/s" + ")";
        }
        switch (status) {
            case STATUS_CREATE_FAILED:
                statusText = "创建失败";
                break;
            case STATUS_CREATING:
                statusText = "创建中";
                break;
            case STATUS_DELETED:
                statusText = "删除";
                break;
            case STATUS_DOWNLOADING:
                statusText = formatFileSize(downloadSpeed) + "/s" + cdnSpeedText;
                break;
            case STATUS_FAILED:
                statusText = "下载失败";
                break;
            case STATUS_PAUSED:
                statusText = "已暂停";
                break;
            case STATUS_PAUSED_BY_USER:
                statusText = "已暂停";
                break;
            case STATUS_SUCCESS:
                statusText = "成功";
                break;
            case STATUS_SUBMITTING:
                statusText = "提交中";
                break;
            case STATUS_SUBMITTING_BT:
                statusText = "提交中";
                break;
            case STATUS_UPLOADING:
                statusText = "上传";
                break;
            case STATUS_WAITING:
                statusText = "等待中";
                break;
            case STATUS_CREATE_FAILED_BT:
                statusText = "创建失败";
                break;
            default:
                break;
        }
        return statusText;
    }

    /**
     * Set while a list-peers request is in flight, so repeated calls send only one. It is cleared
     * only when a RemoteDownloadListPeerEvent is handled, whatever its error code.
     */
    private boolean isListingPeers = false;
    /**
     * Peers from the last successful list-peers reply, used by refreshPeerDevices. It is null
     * after a reply with nonzero rtn and empty after logout.
     */
    private List<RemoteDownloadPeerInfo> peerList = null;

    /**
     * Returns 0 without sending when a listing is already running. fref goes out as user data, and
     * any non-null value makes the reply handler post an EmptyEvent on success.
     */
    public int listPeers(String fref) {
        int result = 0;
        if (!isListingPeers) {
            isListingPeers = true;

            RemoteDownloadListPeerReqTask listPeerTask = new RemoteDownloadListPeerReqTask(0);
            listPeerTask.setUserData(fref);
            RequestManager.getInstance().sendRequest(listPeerTask);
            result = listPeerTask.getRequestId();
        }
        return result;
    }

    /**
     * Sent as a binary request. The reply is a BtCheckEvent, whose rtn 45 or 453 makes
     * onEventMainThread start a rebind. device must not be null.
     */
    public int checkBtTask(XLDevice device, String path) {
        RemoteDownloadBtCheckReqTask remoteDownloadBtCheckReqTask = new RemoteDownloadBtCheckReqTask(device.getDeviceName(), path);
        RequestManager.getInstance().sendBinaryRequest(remoteDownloadBtCheckReqTask);
        return remoteDownloadBtCheckReqTask.getRequestId();
    }

    /**
     * Creates a BT task on the device's save path with the chosen sub-file ids. When requestId is
     * above 0, the request takes over that id, so the resolve id the caller got back also
     * identifies the create reply.
     */
    public int createBtTask(XLDevice device, String infohash, String name, ArrayList<Integer> cbTaskIds, List<SubBtInfo> subList, Object userData, int requestId) {
        int result;
        // A null save path means the device has no download dir and private mode is off. In that
        // case the failure is posted straight to EventBus, not deferred through postEvent.
        if (getSavePath(device) == null) {
            result = (int) (Math.random() * 1000000);
            EventBus.getDefault().post(new DefaultCreateTaskEvent(requestId > 0 ? requestId : result, -3, "创建任务失败，未能获取到下载路径，请重试", userData));
        } else {
            long btsize = 0;
            for (SubBtInfo info : subList) {
                for (Integer selected : cbTaskIds) {
                    if (selected == info.getId()) {
                        btsize = btsize + info.getSize();
                    }
                }
            }
            RemoteDownloadCreateBtTaskReqTask.CreateBtTaskInfo taskInfo = new RemoteDownloadCreateBtTaskReqTask.CreateBtTaskInfo();
            // getSavePath is called again here. In private mode it builds its string from the
            // current user each time.
            taskInfo.path = getSavePath(device);
            taskInfo.infohash = infohash;
            taskInfo.name = name;
            // Each selected sub-file id is copied into btSub in the order given. Only these
            // sub-files are requested.
            for (int i = 0; i < cbTaskIds.size(); i++) {
                taskInfo.btSub.add(cbTaskIds.get(i));
            }
            RemoteDownloadCreateBtTaskReqTask remoteDownloadCreateBtTaskReqTask = new RemoteDownloadCreateBtTaskReqTask(device.getDeviceName(), taskInfo);
            remoteDownloadCreateBtTaskReqTask.setUserData(userData);
            if (requestId > 0) {
                remoteDownloadCreateBtTaskReqTask.setRequestId(requestId);
            }
            RequestManager.getInstance().sendRequest(remoteDownloadCreateBtTaskReqTask);
            result = remoteDownloadCreateBtTaskReqTask.getRequestId();
        }
        return result;
    }

    /**
     * Older single-URL path. It checks login, device choice, online state, readiness and binding
     * in that order. When failCache is true, each early failure caches the URL and posts a
     * positive code: 1 not logged in, 2 no device, 3 offline, 4 not ready. Otherwise it posts a
     * negative code. Only a fully ready device leads to a URL resolve.
     */
    @Deprecated
    public int createUrlTask(Activity activity, String url, String taskName, boolean failCache, String fref) {
        XLLog.i(TAG, "createTask_url enter" + " fref=" + fref);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Random id in 0..99999, a smaller range than the other create and list methods use.
        int result = (int) (Math.random() * 100000);
        // When logged out, the URL is cached with no user id. The hardware version is kept only
        // when a device is selected.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            if (failCache) {
                XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
                String hardWareVer = null;
                if (curDevice != null)
                    hardWareVer = curDevice.getHardwareVersion();
                CachedDownloadTaskManager.getInstance().insertCachedTask(null, hardWareVer, url, taskName);
                if (activity != null)
                    DialogUtil.showLoginDialog(activity, "温馨提示", "创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                postEvent(new RemoteDownloadCreateTaskEvent(result, 1, "创建成功，任务将在登录及关联下载宝后开始下载", fref, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -3, "创建下载任务失败，请先登录", fref, null));
            }
        } else if (device == null) {
            // No device but logged in: the URL is cached under the user id with no hardware
            // version.
            if (failCache) {
                CachedDownloadTaskManager.getInstance().insertCachedTask(LoginHelper.getInstance().getUserInfo().getUserId(), null, url, taskName);
                if (activity != null)
                    DialogUtil.showSimpleDialog(activity, "温馨提示", "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                postEvent(new RemoteDownloadCreateTaskEvent(result, 2, "创建成功，任务将在关联下载宝后开始下载", fref, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -3, "创建下载任务失败，没有选中的设备", fref, null));
            }
        } else if (device.isOffline()) {
            // Offline device: with an activity, caching is left to the warning dialog and its
            // listener. Without one, the URL is cached at once. Either way, code 3 is posted right
            // away.
            if (failCache) {
                if (activity != null) {
                    // The same random result id goes to the listener, so its later action can be
                    // tied to this call's id.
                    CachedDownloadTaskManager.showWarningDialog(activity, "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务", LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), url, taskName, new OfflineDownloadClickListener(this, result, fref));
                } else {
                    CachedDownloadTaskManager.getInstance().insertCachedTask(LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), url, taskName);
                }
                postEvent(new RemoteDownloadCreateTaskEvent(result, 3, "下载宝未连接，任务已缓存至下载列表，将在下载宝连接正常后开始下载", fref, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -4, "创建下载任务失败，设备不在线", fref, null));
            }
        } else if (!device.isRemoteAndFlagSet()) {
            if (failCache) {
                if (activity != null) {
                    CachedDownloadTaskManager.showWarningDialog(activity, "设备尚未准备就绪，是否继续缓存至下载列表？任务将在设备准备就绪后开始下载\r\n注意：系统清理缓存将删除该任务", LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), url, taskName, new NotReadyClickListener(this, result, fref));
                } else {
                    CachedDownloadTaskManager.getInstance().insertCachedTask(LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), url, taskName);
                }
                postEvent(new RemoteDownloadCreateTaskEvent(result, 4, "设备尚未准备就绪，任务已缓存至下载列表，将在设备准备就绪后开始下载", fref, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -5, "创建下载任务失败，设备尚未准备就绪", fref, null));
            }
        } else if (!checkBindToRemote(device, "createTask")) {
            // Not bound: nothing is cached. checkBindToRemote may already have started a bind
            // query or dialog.
            postEvent(new RemoteDownloadCreateTaskEvent(result, -6, "创建下载任务失败", fref, null));
        } else {
            // Here the result becomes the resolve request's id. The create-task event that follows
            // carries the same id as its cookie.
            result = createTaskOnDevice(device, url, fref);
        }
        return result;
    }

    /**
     * Starts a URL resolve and stores the target device under the resolve's request id. The
     * resolve-event branch of onEventMainThread can then find the device and go on to create the
     * task.
     */
    @Deprecated
    private int createTaskOnDevice(XLDevice device, String url, String fref) {
        XLLog.i(TAG, "createTask_xlDevice_url enter");
        int result = resolveUrl(device, url, fref);
        // Must be stored before the resolve reply is handled. Otherwise that branch of
        // onEventMainThread drops the event because its cookie is not in the map.
        cookieDeviceMap.put(result, device);
        XLLog.i(TAG, "创建任务给用户返回的值是 " + result);
        return result;
    }

    /**
     * One URL task for createUrlTasks and the cached-task manager. name defaults to an empty
     * string, which createTasksOnDevice treats as no name.
     */
    public static class UrlTaskInfo {
        public String url;
        public String refUrl = url;
        public String name = "";
    }

    /**
     * Builds one create request for every entry with a non-empty URL and sends it with the
     * device's save path. fref travels as user data and comes back in the create-task event.
     */
    public int createTasksOnDevice(XLDevice device, UrlTaskInfo[] urlTaskArray, Object fref) {
        ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo> createTaskArray = new ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo>();

        for (UrlTaskInfo urlTask : urlTaskArray) {
            // Null or empty URLs are skipped. Each kept entry's url is trimmed in place, which
            // changes the caller's array element.
            if (!TextUtils.isEmpty(urlTask.url)) {

                // 去除任务URL两边的空格
                urlTask.url = urlTask.url.trim();

                RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo taskInfo = new RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo();
                taskInfo.url = urlTask.url;
                taskInfo.ref_url = urlTask.refUrl;
                if (!TextUtils.isEmpty(urlTask.name)) {
                    taskInfo.name = urlTask.name;
                }
                RemoteDownloadCreateTaskReqTask.ExtJsonInfo extJsonInfo = new RemoteDownloadCreateTaskReqTask.ExtJsonInfo();
                extJsonInfo.autoname = 1;
                extJsonInfo.cookie = "";
                if (!TextUtils.isEmpty(taskInfo.url)) {
                    String[] sniffData = taskInfo.url.split("&");
                    for (String s : sniffData) {
                        if (s.startsWith("ck=")) {
                            extJsonInfo.autoname = 1;
                            extJsonInfo.cookie = "kuaichuanid=" + s.substring(s.indexOf("=") + 1);
                            break;
                        }
                    }
                }
                taskInfo.ext_json = extJsonInfo;
                createTaskArray.add(taskInfo);
            }
        }

        // The path may be null when getSavePath finds no download dir. It is passed on as is.
        RemoteDownloadCreateTaskReqTask.CreateTaskInfo taskInfo = new RemoteDownloadCreateTaskReqTask.CreateTaskInfo();
        taskInfo.path = getSavePath(device);
        taskInfo.tasks = createTaskArray;

        RemoteDownloadCreateTaskReqTask createTaskReqTask = new RemoteDownloadCreateTaskReqTask(device.getDeviceName(), taskInfo);
        createTaskReqTask.setUserData(fref);
        RequestManager.getInstance().sendRequest(createTaskReqTask);
        return createTaskReqTask.getRequestId();
    }

    /**
     * Second step of the older URL path. It checks the download path, then asks the current device
     * for its USB info with a space-check listener that gets the task array, the path and the
     * request id. It returns requestId when the check starts and 0 when there is no path.
     */
    @Deprecated
    private int createTaskWithPath(XLDevice device, ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo> createTaskInfoArray, int requestId, Object fref) {
        int result;
        String path = getDownloadPath(device);
        // No path: fails at once with -7, using the resolve's id so the caller can match the
        // event.
        if (path == null) {
            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(requestId, -7, "创建下载任务失败，未能获取到下载存储路径，请重试", fref, null));
            result = 0;
        } else {
            // The USB query goes to the current device, while the target device is handed to the
            // listener separately.
            XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            CreateTaskSpaceCheckListener spaceCheckListener = new CreateTaskSpaceCheckListener(this, path, createTaskInfoArray, device, requestId, fref, xlDevice);
            xlDevice.getUSBInfo(spaceCheckListener);
            result = requestId;
        }
        return result;
    }

    /**
     * Sends a URL resolve for the device. fref rides along as user data and returns in the resolve
     * event, and from there in the create-task events.
     */
    private int resolveUrl(XLDevice device, String url, String fref) {
        XLLog.i(TAG, "urlResolve enter");
        RemoteDownloadUrlResolveReqTask remoteDownloadUrlResolveReqTask = new RemoteDownloadUrlResolveReqTask(device.getDeviceName(), url);
        remoteDownloadUrlResolveReqTask.setUserData(fref);
        remoteDownloadUrlResolveReqTask.send();
        return remoteDownloadUrlResolveReqTask.getRequestId();
    }

    /**
     * Sends an unbind for the device. The device name is stored as user data, and the
     * UserDataEvent branch of onEventMainThread reads it back as the pid to query again.
     */
    public int unBindDevice(XLDevice xlDevice) {
        XLLog.i(TAG, "unBindDevice enter");
        RemoteDownloadUnBindReqTask remoteDownloadUnBindReqTask = new RemoteDownloadUnBindReqTask(xlDevice.getDeviceName());
        remoteDownloadUnBindReqTask.setUserData(xlDevice.getDeviceName());
        remoteDownloadUnBindReqTask.send();
        return remoteDownloadUnBindReqTask.getRequestId();
    }

    /**
     * Fills in the current device's name as pid when the request has none. Returns 0 without
     * sending when there is neither a pid nor a current device.
     */
    public int updateSetting(RemoteDownloadSettingReqTask remoteDownloadSettingReqTask) {
        if (TextUtils.isEmpty(remoteDownloadSettingReqTask.getPid())) {
            if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
                return 0;
            }
            remoteDownloadSettingReqTask.setPid(XZBDeviceManager.getInstance().getCurrentDevice().getDeviceName());
        }

        remoteDownloadSettingReqTask.send();
        return remoteDownloadSettingReqTask.getRequestId();
    }

    /**
     * Requests the settings of one box. The reply is handled by
     * onEvent(RemoteDownloadSettingEvent), which caches it and updates the device's download dir.
     * An empty pid returns 0 without sending.
     */
    public int loadSettings(final String pid) {
        if (TextUtils.isEmpty(pid)) {
            return 0;
        } else {
            RemoteDownloadSettingReqTask remoteDownloadSettingReqTask = new RemoteDownloadSettingReqTask(pid);
            remoteDownloadSettingReqTask.send();
            return remoteDownloadSettingReqTask.getRequestId();
        }
    }

    /**
     * 将缓存的下载设置发送给设备
     */
    public int syncSettingsToDevice(XLDevice device, String fref) {
        // Rebuilds a settings request from the last reply cached under this device's hardware
        // version. That cache is filled by onEvent(RemoteDownloadSettingEvent).
        RemoteDownloadSettingReqTask setting = new RemoteDownloadSettingReqTask(device.getDeviceName());
        RemoteDownloadSettingResponse lastResponse = RemoteDownloadSettingResponse.cacheInstance.get(device.getHardwareVersion());
        // Nothing cached for this hardware version: returns -1 and sends nothing.
        if (lastResponse == null) {
            return -1;
        }
        setting.setMaxRunTaskNumber(lastResponse.maxRunTaskNumber);
        setting.setDownloadSpeedLimit(lastResponse.downloadSpeedLimit);
        // The cached reply stores these flags as ints. Only 1 maps to true.
        setting.setAutoDlSubtitle(lastResponse.autoDlSubtitle == 1 ? true : false);
        setting.setAutoOpenLixian(lastResponse.autoOpenLixian == 1 ? true : false);
        setting.setAutoOpenVip(lastResponse.autoOpenVip == 1 ? true : false);
        setting.setSlEndTime(lastResponse.slEndTime);
        setting.setSlStartTime(lastResponse.slStartTime);
        setting.setSyncRange(lastResponse.syncRange);
        setting.setUploadSpeedLimit(lastResponse.uploadSpeedLimit);
        setting.setFref(fref);
        setting.send();

        return setting.getRequestId();
    }

    /**
     * Passed as user data to requestRemoteUserid. When the reply is handled,
     * onEvent(RemoteDownloadGetRemoteUseridEvent) calls it with the new bind state: 7 bound, 3
     * manager present, 1 no manager (current device only), or 0 when the query failed.
     */
    public interface ResultCallback {
        public void onResult(int result);
    }

    /**
     * Cap for periodic bind queries. shouldRefreshBind stops them once a device's op count exceeds
     * this value, so counts 0 through 5 each allow one more query, six in total.
     */
    private static final int MAX_REFRESH_COUNT = 5;

    // 刷新与当前账号关联的下载宝
    private void refreshPeerDevices() {
        // Copies each peer's online flag onto the matching known device. Peers with no matching
        // device are skipped. It does nothing when there is no peer list or it is empty.
        if (peerList == null || peerList.isEmpty()) {
            return;
        }

        for (Iterator iterator = peerList.iterator(); iterator.hasNext(); ) {
            RemoteDownloadPeerInfo peerInfo = (RemoteDownloadPeerInfo) iterator.next();
            String pid = peerInfo.pid;
            // The peer's pid is looked up as an alias id. A null result means the box is not among
            // the known devices.
            XLDevice xlDevice = XZBDeviceManager.getInstance().findDeviceByAliasIdSafe(pid);
            if (xlDevice != null) {
                // 是否在在线
                xlDevice.setRemoteDownloadStatus(peerInfo.online);
            }
        }
    }

    /**
     * Second step after a successful resolve. A BT result with sub-files becomes a BT task that
     * selects every sub-file. Anything else becomes one plain task with the infohash as gcid. Both
     * paths reuse the resolve cookie as request id and look up the device in cookieDeviceMap,
     * which the caller clears only after this returns.
     */
    private void handleUrlResolved(RemoteDownloadUrlResolveEvent event) {
        RemoteDownloadUrlResolveResponse response = event.getResponse();
        TaskInfo taskInfo = response.taskInfo;
        // A type 2 result with no sub-files takes the plain-task path.
        if (taskInfo.getType() == 2 && taskInfo.getSubList() != null && taskInfo.getSubList().size() > 0) {
            XLLog.d(TAG, "走创建BT任务的流程");
            List<SubBtInfo> subList = taskInfo.getSubList();
            ArrayList<Integer> cbTaskIds = new ArrayList<Integer>();
            for (SubBtInfo subBtInfo : subList) {
                cbTaskIds.add(subBtInfo.getId());
            }
            // All sub-file ids are selected. Passing the cookie as requestId makes the BT create
            // request reuse the resolve's id.
            createBtTask(cookieDeviceMap.get(event.getCookie()), response.infohash, taskInfo.getName(), cbTaskIds, taskInfo.getSubList(), event.getUserData(), event.getCookie());
        } else {
            XLLog.d(TAG, "走创建普通任务的流程");
            ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo> createTaskArray = new ArrayList<RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo>();
            RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo createTaskItemInfo = new RemoteDownloadCreateTaskReqTask.CreateTaskItemInfo();
            createTaskItemInfo.gcid = response.infohash;
            createTaskItemInfo.url = response.taskInfo.getUrl();
            createTaskItemInfo.name = response.taskInfo.getName();
            createTaskItemInfo.filesize = response.taskInfo.getSize();

            RemoteDownloadCreateTaskReqTask.ExtJsonInfo extJsonInfo = new RemoteDownloadCreateTaskReqTask.ExtJsonInfo();
            // Unlike createTasksOnDevice, autoname starts at 0 here and becomes 1 only when the
            // URL has a ck segment.
            extJsonInfo.autoname = 0;
            extJsonInfo.cookie = "";
            if (!TextUtils.isEmpty(createTaskItemInfo.url)) {
                String[] sniffData = createTaskItemInfo.url.split("&");
                for (String s : sniffData) {
                    if (s.startsWith("ck=")) {
                        extJsonInfo.autoname = 1;
                        extJsonInfo.cookie = "kuaichuanid=" + s.substring(s.indexOf("=") + 1);
                        break;
                    }
                }
            }
            XLLog.i(TAG, "extJsonInfo-->" + extJsonInfo.cookie);
            createTaskItemInfo.ext_json = extJsonInfo;
            createTaskArray.add(createTaskItemInfo);
            // createTaskWithPath checks the download path and disk space before the create request
            // goes out.
            createTaskWithPath(cookieDeviceMap.get(event.getCookie()), createTaskArray, event.getCookie(), event.getUserData());
        }
    }

    /**
     * Runs on the main thread for every ResultEvent and branches on the concrete type. Replies
     * that carry 45 or 453 start a rebind of the current device, and create and task-operation
     * replies are reported to statistics.
     */
    public void onEventMainThread(ResultEvent resultEvent) {
        if (resultEvent instanceof RemoteDownloadListPeerEvent) {
            RemoteDownloadListPeerEvent listPeerEvent = (RemoteDownloadListPeerEvent) resultEvent;
            XLLog.i(TAG, "listPeerEvent.getErrorCode()=" + listPeerEvent.getErrorCode());
            // Only a transport success is looked at. After a transport error, peerList keeps its
            // old value.
            if (listPeerEvent.getErrorCode() == 0) {
                if (listPeerEvent.getResponse() != null && listPeerEvent.getResponse().rtn == 0) {
                    // Replaces the peer list and pushes each peer's online flag onto its device.
                    peerList = listPeerEvent.getResponse().peerList;
                    XLLog.i(TAG, "该账号关联了" + peerList.size() + "个设备");
                    refreshPeerDevices();
                    // Any non-null fref given to listPeers leads to an EmptyEvent, posted straight
                    // to EventBus.
                    if (listPeerEvent.getUserData() != null) {
                        EventBus.getDefault().post(new EmptyEvent());
                    }

                } else {
                    peerList = null;
                }
            }
            // Cleared for every outcome, so the next listPeers call can send again.
            isListingPeers = false;

        } else if (resultEvent instanceof RemoteDownloadBindEvent) {
            RemoteDownloadBindEvent bindEvent = (RemoteDownloadBindEvent) resultEvent;
            XLLog.i(TAG, "BindEvent errorCode=" + bindEvent.getErrorCode());

            String fref = null;
            // fref "manual" marks a bind started from the manager dialog. Only then are toasts,
            // error dialogs and dismissLoading shown.
            if (bindEvent.getUserData() != null && (bindEvent.getUserData() instanceof String)) {
                fref = (String) bindEvent.getUserData();
            }

            if (bindEvent.getErrorCode() == 0) {
                if (bindEvent.getResponse() != null && bindEvent.getResponse().rtn == 0) {
                    // A successful bind refreshes the peer list. The bind-state query further down
                    // runs on any transport success, even when rtn is not 0.
                    listPeers("RemoteDownloadBindEvent");
                }

                if (fref != null && fref.equals("manual")) {
                    // rtn 0 and 1000 both count as success for the manual toast, and 62 gets the
                    // limit message. Any other rtn, or a null response, opens the error dialog.
                    if (bindEvent.getResponse() != null && (bindEvent.getResponse().rtn == 0 || bindEvent.getResponse().rtn == 1000)) {
                        showToast("设置管理员成功!");
                    } else if (bindEvent.getResponse() != null && bindEvent.getResponse().rtn == 62) {
                        showToast("最多可以成为3个设备的管理员，您已经达到上限!");
                    } else {
                        showSettingAdminError(TimeAlbumApplication.getInstance().getCurrentActivity(), bindEvent);
                    }
                }

                // Queries the bind state of the bound box again. The reply updates its bind bits
                // through onEvent(RemoteDownloadGetRemoteUseridEvent).
                requestRemoteUserid(bindEvent.getBindName(), "binded");
            } else {
                if (fref != null && fref.equals("manual")) {
                    showSettingAdminError(TimeAlbumApplication.getInstance().getCurrentActivity(), bindEvent);
                }
            }

            if (bindEvent.getBindName() != null && !bindEvent.getBindName().isEmpty() && pendingBindIds.containsKey(bindEvent.getBindName())) {
                pendingBindIds.remove(bindEvent.getBindName());
            }
            // The current activity is cast to TABaseActivity so its loading view can be hidden.
            if (fref != null && fref.equals("manual")) {
                ((TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity()).dismissLoading();
            }
        } else if (resultEvent instanceof RemoteDownloadUrlResolveEvent) {
            RemoteDownloadUrlResolveEvent remoteDownloadUrlResolveEvent = (RemoteDownloadUrlResolveEvent) resultEvent;
            // Only resolves started by createTaskOnDevice are handled. Every failure is re-posted
            // as a create-task event that uses the resolve cookie as id: -11 for rtn 45, which
            // also starts a rebind; -15 for rtn 201; -12 for any other rtn; -13 for a null
            // response; -14 for a transport error.
            if (cookieDeviceMap.containsKey(remoteDownloadUrlResolveEvent.getCookie())) {
                if (remoteDownloadUrlResolveEvent.getErrorCode() == 0) {
                    RemoteDownloadUrlResolveResponse response = remoteDownloadUrlResolveEvent.getResponse();
                    if (response != null && response.rtn == 0) {
                        handleUrlResolved(remoteDownloadUrlResolveEvent);
                    } else if (response != null) {
                        if (response.rtn == 45) {
                            rebindCurrentDevice();
                            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(remoteDownloadUrlResolveEvent.getCookie(), -11, "任务信息解析错误, 远程下载功能尚未开启", remoteDownloadUrlResolveEvent.getUserData(), null));
                        } else if (response.rtn == 201) {
                            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(remoteDownloadUrlResolveEvent.getCookie(), -15, "任务信息解析错误，Url格式错误", remoteDownloadUrlResolveEvent.getUserData(), null));
                        } else {
                            EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(remoteDownloadUrlResolveEvent.getCookie(), -12, "任务信息解析错误，服务器错误(errorCode:" + response.rtn + ")", remoteDownloadUrlResolveEvent.getUserData(), null));
                        }
                    } else {
                        EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(remoteDownloadUrlResolveEvent.getCookie(), -13, "任务信息解析错误，服务器返回为空", remoteDownloadUrlResolveEvent.getUserData(), null));
                    }
                } else {
                    EventBus.getDefault().post(new RemoteDownloadCreateTaskEvent(remoteDownloadUrlResolveEvent.getCookie(), -14, "任务信息解析错误，未知错误(errorCode:" + remoteDownloadUrlResolveEvent.getErrorCode() + ")", remoteDownloadUrlResolveEvent.getUserData(), null));
                }
                // Removed after handleUrlResolved, which still needs the device, has read it.
                cookieDeviceMap.remove(remoteDownloadUrlResolveEvent.getCookie());
            }
        } else if (resultEvent instanceof UserDataEvent) {
            UserDataEvent userData = (UserDataEvent) resultEvent;
            // Error code 0 and code 45 are both treated as a finished unbind, and the peers and
            // the box's bind state are refreshed.
            if (userData.getErrorCode() == 0 || userData.getErrorCode() == 45/*未绑定*/) {
                XLLog.i(TAG, "解绑成功");
                listPeers("RemoteDownloadUnBindEvent");
                // This is the device name that unBindDevice stored. A null value skips the
                // bind-state query.
                String pid = (String) userData.getUserData();
                if (pid != null)
                    requestRemoteUserid(pid, "unbinded");
                // Runs turnOffSilently for the current device, which may not be the one just
                // unbound.
                XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
                if (device != null) {
                    KuainiaoRequests.turnOffSilently(device);
                }
            } else {
                XLLog.i(TAG, "解绑失败");
            }
        } else if (resultEvent instanceof RemoteDownloadCreateTaskEvent) {
            RemoteDownloadCreateTaskEvent remoteDownloadCreateTask = (RemoteDownloadCreateTaskEvent) resultEvent;

            // Rebinding runs before the statistics, and also for cached results.
            if (remoteDownloadCreateTask.getErrorCode() == 453 || remoteDownloadCreateTask.getErrorCode() == 45) {
                XLLog.i(TAG, "RemoteDownloadCreateTaskEvent 绑定失效了, 需要重新绑定");
                rebindCurrentDevice();
            }

            // 创建任务的BI
            String fref = "未知";
            // The user data must be a String when present. It is reported as the source, and "未知"
            // is used when it is null.
            Object userData = remoteDownloadCreateTask.getUserData();
            if (userData != null) {
                fref = (String) remoteDownloadCreateTask.getUserData();
            }

            Map<String, String> params = new HashMap<String, String>();
            int errorCode = remoteDownloadCreateTask.getErrorCode();
            XLLog.i(TAG, "创建任务错误码=" + errorCode);
            // Success requires transport code 0, a response, and a first task with result 0. Only
            // the first task of a batch decides the reported result.
            if (errorCode == 0) {
                if (remoteDownloadCreateTask.getResponse() != null) {
                    List<RemoteDownloadCreateTaskResponse.CreateTask> tasks = remoteDownloadCreateTask.getResponse().getTasks();
                    if (tasks.size() > 0) {
                        RemoteDownloadCreateTaskResponse.CreateTask task = tasks.get(0);
                        if (task.getResult() == 0) {
                            params.put("result", "success");
                        } else {
                            params.put("result", "fail");
                            params.put("errorMsg", "errorCode:" + task.getResult());
                        }
                    } else {
                        params.put("result", "fail");
                        params.put("errorMsg", URLEncoder.encode("失败：服务器返回tasks为空"));
                    }
                } else {
                    params.put("result", "fail");
                    params.put("errorMsg", URLEncoder.encode("失败：未知"));
                }
            } else if (errorCode == 1
                    || errorCode == 2
                    || errorCode == 3
                    || errorCode == 4) {
                // 1~4：任务已缓存，待条件满足后再创建
                params.put("result", "fail");
                params.put("errorMsg", "失败：创建任务条件不满足，暂时缓存");
            } else {
                params.put("result", "fail");
                // Text from other failure codes is URL-encoded before it goes into the statistics
                // parameters.
                params.put("errorMsg", URLEncoder.encode(remoteDownloadCreateTask.getErrorMsg()));
            }

            //********上报***********//
            params.put("source", fref);
            // Create statistics use event id "1". BT and default creates use "2" in the branch
            // below.
            StatEvents.clickEvent("1", params);


        } else if (resultEvent instanceof RemoteDownloadTaskListEvent) {
            RemoteDownloadTaskListEvent remoteDownloadPeerList = (RemoteDownloadTaskListEvent) resultEvent;
            // Only -1 combined with rtn 453 or 45 starts a rebind.
            if (remoteDownloadPeerList.getErrorCode() == -1 && remoteDownloadPeerList.taskList != null && (remoteDownloadPeerList.taskList.getRtn() == 453 || remoteDownloadPeerList.taskList.getRtn() == 45)) {
                XLLog.i(TAG, "RemoteDownloadTaskListEvent 绑定失效了, 需要重新绑定");
                rebindCurrentDevice();
            }
        } else if (resultEvent instanceof BtCheckEvent) {
            BtCheckEvent remoteDownloadPeerList = (BtCheckEvent) resultEvent;
            if (remoteDownloadPeerList.getErrorCode() == 0) {
                // Only a transport success with rtn 453 or 45 starts a rebind. Other BT check
                // results are left alone here.
                if (remoteDownloadPeerList.getResponse() != null && (remoteDownloadPeerList.getResponse().rtn == 453 || remoteDownloadPeerList.getResponse().rtn == 45)) {
                    XLLog.i(TAG, "RemoteDownloadBtCheckEvent 绑定失效了, 需要重新绑定");
                    rebindCurrentDevice();
                }
            }
        } else if (resultEvent instanceof DefaultCreateTaskEvent) {
            DefaultCreateTaskEvent remoteDownloadPeerList = (DefaultCreateTaskEvent) resultEvent;
            if (remoteDownloadPeerList.getErrorCode() == 453 || remoteDownloadPeerList.getErrorCode() == 45) {
                XLLog.i(TAG, "RemoteDownloadCreateBtTaskEvent 绑定失效了, 需要重新绑定");
                rebindCurrentDevice();
            }

            // 创建任务的BI
            String fref = "未知";
            Object userData = remoteDownloadPeerList.getUserData();
            if (userData != null) {
                fref = (String) remoteDownloadPeerList.getUserData();
            }

            Map<String, String> params = new HashMap<String, String>();

            // Any nonzero error code counts as a failure, and its message is URL-encoded.
            if (remoteDownloadPeerList.getErrorCode() != 0) {
                params.put("result", "fail");
                params.put("errorMsg", URLEncoder.encode(remoteDownloadPeerList.getErrorMsg()));
            } else {
                params.put("result", "success");
            }

            //********上报***********//
            params.put("source", fref);
            // Default and BT create results are reported under event id "2".
            StatEvents.clickEvent("2", params);
        } else if (resultEvent instanceof TasksEvent) {
            TasksEvent remoteDownloadPeerList = (TasksEvent) resultEvent;
            if (remoteDownloadPeerList.getErrorCode() == 453 || remoteDownloadPeerList.getErrorCode() == 45) {
                XLLog.i(TAG, "RemoteDownloadOperateTaskEvent 绑定失效了, 需要重新绑定");
                rebindCurrentDevice();
            }

            //********上报***********//
            if (remoteDownloadPeerList.count == 0) {
                // count holds the operation tag set by startTasks, pauseTasks and deleteTasks: 0
                // start, 1 pause, 2 delete. Each is reported with the error code as text.
                StatEvents.downloadTaskStartEvent(1, String.valueOf(remoteDownloadPeerList.getErrorCode())).onEvent();
            } else if (remoteDownloadPeerList.count == 1) {
                StatEvents.downloadTaskPauseEvent(1, String.valueOf(remoteDownloadPeerList.getErrorCode())).onEvent();
            } else if (remoteDownloadPeerList.count == 2) {
                StatEvents.downloadTaskDeleteEvent(1, String.valueOf(remoteDownloadPeerList.getErrorCode())).onEvent();
            }
        }
    }

    /**
     * 显示设置管理员失败信息对话框
     */
    private void showSettingAdminError(Context activity, RemoteDownloadBindEvent bindEvent) {
        String message = "";
        // On a transport success the server's rtn is shown. Otherwise the transport error code is
        // shown.
        if (bindEvent.getErrorCode() == 0 && bindEvent.getResponse() != null) {
            message = "设置管理员失败，返回码（" + bindEvent.getResponse().rtn + "），是否查看问题原因？";
        } else {
            message = "设置管理员失败，失败码（" + bindEvent.getErrorCode() + "），是否查看问题原因？";
        }

        // Cancel only closes the dialog. Confirm goes to BindErrorHelpClickListener with the
        // activity.
        DialogUtil.showTwoButtonDialog(activity, "温馨提示", message, "取消", "确定", new CancelClickListener(null), new BindErrorHelpClickListener(this, activity));
    }

    /**
     * Builds "<downloadDir>/<folder>TDDOWNLOAD/", where the folder is the partition folder in
     * private mode and the default folder otherwise. If the download dir or the folder is null or
     * empty, it resets the device state and returns null.
     */
    private String getDownloadPath(XLDevice device) {
        String result = null;
        String downloadDir = device.getDownloadDir();
        if (downloadDir == null || downloadDir.isEmpty()) {
            // Missing download dir: the device state is reset and null is returned, so
            // createTaskWithPath fails with -7.
            device.resetState();
        } else {
            String dir = null;
            // The folder is added directly before TDDOWNLOAD/ with no separator in between. For
            // example, "/mnt/a" and "sub/" give "/mnt/a/sub/TDDOWNLOAD/".
            if (AppPreferences.getInstance().isRemoteDownloadPrivate(device.getHardwareVersion())) {
                // 使用分盘盘符
                dir = device.getPartitionFolder();
            } else {
                dir = device.getDefaultFolder();
            }

            if (dir == null || dir.isEmpty()) {
                device.resetState();
            } else {
                XLLog.i(TAG, "下载路径是：" + downloadDir + "/" + dir + "TDDOWNLOAD/");
                result = downloadDir + "/" + dir + "TDDOWNLOAD/";
            }
        }
        return result;
    }

    private void showToast(CharSequence text) {
        Toast.makeText(TimeAlbumApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }


    // 远程用户ID请求状态
    private Map<String, Integer> requestedUserIds = new HashMap<String, Integer>();

    /**
     * Records the query state of a pid: 1 while a get_remote_userid request is in flight, 0 once
     * its reply is handled. Empty pids are never stored.
     */
    public synchronized void setUserIdStatus(String pid, int status) {
        if (!TextUtils.isEmpty(pid)) {
            requestedUserIds.put(pid, status);
        }
    }

    /**
     * An unknown pid reads as 0, meaning no query is in flight.
     */
    public synchronized int getUserIdStatus(String pid) {
        Integer status = requestedUserIds.get(pid);
        if (status == null) {
            return 0;
        } else {
            return status.intValue();
        }
    }

    /**
     * Sends at most one get_remote_userid request per pid at a time. A pid stays at status 1 until
     * onEvent(RemoteDownloadGetRemoteUseridEvent) resets it to 0, and repeated calls meanwhile do
     * nothing. fref may be a ResultCallback, which the reply handler invokes.
     */
    public synchronized void requestRemoteUserid(String pid, Object fref) {
        // Calling the synchronized getter and setter from here works because Java monitors are
        // reentrant.
        if (!TextUtils.isEmpty(pid) && getUserIdStatus(pid) != 1) {
            setUserIdStatus(pid, 1);
            RemoteDownloadGetRemoteUserid getUseridTask = new RemoteDownloadGetRemoteUserid(pid, LoginHelper.getInstance().getUserInfo().getUserId());
            getUseridTask.setUserData(fref);
            RequestManager.getInstance().sendRequest(getUseridTask);
        }
    }


    /**
     * Acts on the cached bind bits. With state 0 it queries the server. With bit 4 set it does
     * nothing. With bit 2 set it binds this account as child without asking. Otherwise it may show
     * the set-manager dialog.
     */
    public void checkBindStatus(XLDevice xlDevice, String fref) {
        XLLog.i(TAG, "fref=" + fref);

        // Logged-out users never trigger any bind action.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            return;
        }

        // Example: 7 has bit 4 set, so nothing happens. 3 has only bit 2 set, so a child bind is
        // sent. 1 has neither bit, so the manager branch runs.
        int bindStatus = xlDevice.getBindState();
        XLLog.i(TAG, "bindStatus=" + bindStatus);

        if (bindStatus == 0) {
            // 发送 get_remote_userid 请求
            requestRemoteUserid(xlDevice.getDeviceName(), fref);
        } else if ((bindStatus & 4) != 0) {
            // 1，已经绑定了
        } else if ((bindStatus & 2) != 0) {
            // 2，没有绑定，但是有管理员，绑定为child
            alertBindRemote(xlDevice.getDeviceName(), xlDevice.getHardwareVersion(), xlDevice.getSerialNumber(), false);
        } else {
            // 3，没有绑定，也没有管理员，绑定为manager
            if (!shouldLimitBind(fref)) {
                XLLog.d(TAG, "绑定设备管理员 deviceid = " + xlDevice + ", fref = " + fref);
                // For these frefs the dialog is always shown unless shouldLimitBind blocks it. Any
                // other fref, such as "auto", shows it only when isAutoShowNeedAttachDevice
                // returns true for the hardware version.
                if (fref.equals("onclick") || fref.equals("createTask") || fref.equals("reBindDevice")
                        || fref.equals("startRemoteDownloadTask") || fref.equals("pauseRemoteDownloadTask") || fref.equals("deleteRemoteDownloadTask")
                        || fref.equals("RemoteDownloadTaskListFragment") || fref.equals("RemoteDownloadCompletedTaskListFragment")
                        || fref.equals("mime_click") || fref.equals("SniffResultActivity")) {


                    alertBindRemote(xlDevice.getDeviceName(), xlDevice.getHardwareVersion(), xlDevice.getSerialNumber(), true);
                } else {
                    if (TimeAlbumApplication.getInstance().getExtraData().isAutoShowNeedAttachDevice(xlDevice.getHardwareVersion())) {
                        alertBindRemote(xlDevice.getDeviceName(), xlDevice.getHardwareVersion(), xlDevice.getSerialNumber(), true);
                    }
                }
            }

        }
    }

    /**
     * Returns true, blocking the bind dialog, when the top activity's class name contains
     * QRCodeScannerActivity, LoginActivity or BootActivity. It also blocks OpenMIMEBootActivity
     * with fref "auto", but that name contains BootActivity and is blocked for any fref anyway.
     */
    private boolean shouldLimitBind(String fref) {
        boolean result = true;
        // 检测当前页是否允许绑定
        Activity topActivity = TimeAlbumApplication.getInstance().getCurrentActivity();

        String topClassName = topActivity.getLocalClassName();
        XLLog.d(TAG, "limitWhileBindDevice topactivity name = " + topClassName);

        // getCurrentActivity is dereferenced directly, so a current activity must exist when this
        // runs.
        if (topClassName.contains("QRCodeScannerActivity")) {
            XLLog.d(TAG, "shouldLimitWhileBindDevice QRCodeScannerActivity");
            result = true;
        } else if (topClassName.contains("OpenMIMEBootActivity") && fref.equals("auto")) {
            XLLog.d(TAG, "shouldLimitWhileBindDevice OpenMIMEBootActivity auto");
            result = true;
        } else {
            // 登录相关界面拦截，其他界面不拦截
            if (!topClassName.contains("LoginActivity") && !topClassName.contains("BootActivity")) {
                // Only names with none of the login or boot markers clear the limit.
                result = false;
            }
        }
        return result;
    }

    /**
     * With alertAdmin true it shows the set-manager dialog and leaves the bind to the user. With
     * false it sends a child bind at once, tagged "childbind".
     */
    public void alertBindRemote(String deviceid, String hardWareVer, String serial, boolean alertAdmin) {
        if (alertAdmin) {
            XLLog.d(TAG, "alertBindRemoteDevice 设置设备管理员，弹窗");
            DialogUtil.showSetAdminDialog(deviceid, hardWareVer, serial);
            // Called after the dialog is shown, with the device's hardware version.
            TimeAlbumApplication.getInstance().getExtraData().setAutoShowNeedAttachDevice(hardWareVer);
        } else {
            bindRemoteDevice(deviceid, hardWareVer, serial, "childbind");
        }

    }

    /**
     * The reply comes back as RemoteDownloadBindEvent. fref goes out as user data and decides
     * which UI feedback the bind branch of onEventMainThread gives.
     */
    public void bindRemoteDevice(String deviceid, String hardWareVer, String serial, String fref) {
        RemoteDownloadBindRemoteReqTask bindTask = new RemoteDownloadBindRemoteReqTask(deviceid, hardWareVer, serial);
        bindTask.setUserData(fref);
        RequestManager.getInstance().sendRequest(bindTask);
    }

    /**
     * Starts a query only when the state is 0. The returned state is the cached one, so it is
     * still 0 right after that query starts.
     */
    public int ensureBound(XLDevice device, Object userData) {
        if (device.getBindState() == 0) {
            // 发送 get_remote_userid 请求
            requestRemoteUserid(device.getDeviceName(), userData);
        }

        return device.getBindState();
    }


    public int getBindStatus(XLDevice xlDevice) {
        return xlDevice.getBindState();
    }

    /**
     * Returns true only when the cached bind state has bit 4 set. Every other case returns false
     * and may start a follow-up: a toast for a device with no name, a throttled bind query for
     * state 0, or checkBindStatus for any other state.
     */
    public boolean checkBindToRemote(XLDevice device, String fref) {
        if (device == null) {
            return false;
        } else if (TextUtils.isEmpty(device.getDeviceName())) {
            // fref "MainPresenterImpl" and a null fref suppress the missing-pid toast. The current
            // activity is cast to TABaseActivity to show it.
            if (fref != null && !fref.equals("MainPresenterImpl")) {
                // 没有pid的提示
                TABaseActivity activity = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
                activity.showToast(activity.getString(R.string.cant_get_pid_toast));
            }
            return false;
        } else {
            int status = getBindStatus(device);
            if (status == 0) {
                // Each query counts toward the device's op count, including non-periodic ones.
                // This also uses up the allowance left for the periodic callers.
                if (shouldRefreshBind(device, fref)) {
                    refreshDevice(device);
                    requestRemoteUserid(device.getDeviceName(), fref);
                }
            } else if ((status & 4) != 0) {
                // 1，已经绑定了
                return true;
            } else {
                // 检测绑定状态
                checkBindStatus(device, fref);
            }
            // Reached for state 0 and for unbound states. The follow-up actions finish later
            // through events, so the caller sees false this time.
            return false;
        }
    }

    /**
     * Only the periodic callers, MainPresenterImpl and the two "_period" list fragments, are
     * limited by the op count. Every other fref always allows a query. fref must not be null.
     */
    private boolean shouldRefreshBind(XLDevice device, String fref) {
        if (fref.equals("MainPresenterImpl") || fref.equals("RemoteDownloadTaskListFragment_period") || fref.equals("RemoteDownloadCompletedTaskListFragment_period")) {
            XLLog.d(TAG, device.getHardwareVersion() + " checkBindToRemote 定时刷新的 获取次数：" + getRefreshCount(device));
            // Stops once the count is above 5. Counts 0 through 5 pass, so a device gets six
            // periodic queries.
            if (getRefreshCount(device) > MAX_REFRESH_COUNT) {
                XLLog.d(TAG, device.getHardwareVersion() + " checkBindToRemote 定时刷新的，已经获取超过" + MAX_REFRESH_COUNT + "次，不再获取了。");
                return false;
            }
        }

        return true;
    }

    /**
     * The op count is the only throttle state, and it lives on the device object.
     */
    private void refreshDevice(XLDevice device) {
        device.incrementOpCount();
    }

    private int getRefreshCount(XLDevice device) {
        return device.getOpCount();
    }

    // 判断一个设备是否是自己作为管理员绑定
    public boolean isAdminOf(XLDevice device) {
        // True only when both manager bits are set and the stored remote user id equals the
        // logged-in user id. onEvent(RemoteDownloadGetRemoteUseridEvent) stores that id in
        // downloadPathInfo when it sets state 7.
        int bindStatus = device.getBindState();
        // downloadPathInfo must not be null when both bits are set. State 7 is set together with
        // it in the bind-state reply handler.
        if ((bindStatus & 2) != 0 && (bindStatus & 4) != 0 && device.getDownloadPathInfo().equals(LoginHelper.getInstance().getUserInfo().getUserId())) {
            // 2：绑定了管理员 4：当前用户是管理员
            return true;
        }
        return false;
    }

    /**
     * Clears the cached binding of the current device, then queries the server and runs the bind
     * check tagged "reBindDevice". That tag is in checkBindStatus's list of frefs that always show
     * the dialog.
     */
    public void rebindCurrentDevice() {
        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev != null) {
            // State 1 has neither bit 2 nor bit 4, so checkBindStatus below takes the
            // manager-dialog branch. If the query is already in flight for this pid, only that
            // branch runs.
            curDev.setBindState(1);
            requestRemoteUserid(curDev.getDeviceName(), "rebind");
            checkBindStatus(curDev, "reBindDevice");
        }
    }


    /**
     * Handles a get_remote_userid reply on the posting thread and holds the manager's lock for the
     * whole update. It writes the bind state, the remote user id and the remote user name onto the
     * matching device. The state is 7 when the account is bound, 3 when only a manager exists, and
     * 1 when the server reports 45.
     */
    public void onEvent(RemoteDownloadGetRemoteUseridEvent event) {
        synchronized (this) {
            String pid = event.getPid();
            // Reset first, so the pid can be queried again even when this handler returns early
            // below.
            setUserIdStatus(pid, 0);

            ResultCallback callback = null;

            Object userData = null;
            userData = event.getUserData();
            // Any other user data, such as a fref string, means no callback.
            if (userData != null && (userData instanceof ResultCallback)) {
                XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 有带回调");
                callback = (ResultCallback) event.getUserData();
            }

            // Replies for a logged-out user, or for a user id other than the current one, change
            // no device and do not call the callback.
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut() || !event.getUserId().equals(LoginHelper.getInstance().getUserInfo().getUserId())) {
                XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 当前非迅雷账号，直接返回");
                return;
            }

            List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
            for (XLDevice device : devices) {
                // Only the first device with this name is updated. The device manager asks by the
                // box's pid (on each device list and switch), the rest of this class by its name.
                if (device.getDeviceName().equals(pid) || TextUtils.equals(pid, device.getPid())) {
                    if (event.getErrorCode() == 0) {
                        if (event.getResponse().userIsbind == 1) {
                            // 1，已经绑定了
                            XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 已绑定过了，缓存一下绑定信息");
                            // 7 sets bits 1, 2 and 4, so checkBindToRemote returns true and
                            // isAdminOf can pass.
                            device.setBindState(7);
                            device.setDownloadPathInfo(event.getResponse().remoteUserid);
                            device.setRemoteDownloadPath(event.getResponse().remoteUsername);
                            if (callback != null) {
                                callback.onResult(7);
                            }
                        } else {
                            // 3 has bit 2 but not bit 4. The child bind below runs without a
                            // dialog.
                            device.setBindState(3);
                            // 3，没有绑定，但是有管理员
                            XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 未绑定当前账号的，但是有管理员的，发起绑定子账号的操作");
                            getInstance().alertBindRemote(device.getDeviceName(), device.getHardwareVersion(), device.getSerialNumber(), false);
                            if (callback != null) {
                                callback.onResult(3);
                            }
                        }
                    } else if (event.getErrorCode() == 45) { // 未绑定,报45
                        XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 从没绑定过，发起绑定设备管理员的弹窗");
                        // 1 has neither bit 2 nor bit 4. The manager check runs only when this
                        // device has the current device's hardware version, and the callback fires
                        // only then.
                        device.setBindState(1);
                        // 没有绑定，也没有管理员
                        if (XZBDeviceManager.getInstance().getCurrentDevice() != null && device.getHardwareVersion().equals(XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion())) {
                            // 当前设备
                            getInstance().checkBindStatus(device, "auto");
                            // For a device other than the current one, the callback is never
                            // called in this case.
                            if (callback != null) {
                                callback.onResult(1);
                            }
                        }
                    } else {
                        XLLog.d(TAG, "RemoteDownloadGetRemoteUseridEvent 查询绑定状态失败，返回码：" + event.getErrorCode());
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends a remote download login for the current device. It does nothing when the user is
     * logged out or no device is selected.
     */
    public void refreshLoginStatus(String fref) {
        XLLog.i(TAG, "refreshRemoteDownloadLoginStatus enter fref=" + fref);

        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            XLLog.i(TAG, "refreshRemoteDownloadLoginStatus not login");
            return;
        }

        XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDev == null) {
            XLLog.i(TAG, "refreshRemoteDownloadLoginStatus curDev is null");
            return;
        }

        RemoteDownloadLoginReqTask loginTask = new RemoteDownloadLoginReqTask(curDev.getDeviceName());
        RequestManager.getInstance().sendRequest(loginTask);
    }

    /**
     * Array form of createUrlTask, without its readiness check. With saveWhenFail true, failures
     * cache the whole array and post code 1 (not logged in), 2 (no device) or 3 (offline).
     * Otherwise they post negative codes, and an unbound device gets -5. When every check passes,
     * the result is the create request's id.
     */
    public int createUrlTasks(Activity activity, XLDevice device, UrlTaskInfo[] urlTaskArray, boolean saveWhenFail, String userData) {
        int result = (int) (Math.random() * 1000000);
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            // 未登录
            if (saveWhenFail) {
                // The hardware version is kept only when a device was passed in.
                CachedDownloadTaskManager.getInstance().addCachedTaskArray(null, device != null ? device.getHardwareVersion() : null, urlTaskArray);
                if (activity != null) {
                    DialogUtil.showLoginDialog(activity, "温馨提示", "创建成功，任务将在登录及关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                }
                postEvent(new RemoteDownloadCreateTaskEvent(result, 1, "创建成功，任务将在登录及关联下载宝后开始下载", userData, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -3, "创建下载任务失败，请先登录", userData, null));
            }
        } else if (device == null) {
            // 未选中下载宝
            if (saveWhenFail) {
                CachedDownloadTaskManager.getInstance().addCachedTaskArray(LoginHelper.getInstance().getUserInfo().getUserId(), null, urlTaskArray);
                if (activity != null) {
                    DialogUtil.showSimpleDialog(activity, "温馨提示", "创建成功，任务将在关联下载宝后开始下载\r\n注意：系统清理缓存将删除该任务");
                }
                postEvent(new RemoteDownloadCreateTaskEvent(result, 2, "创建成功，任务将在关联下载宝后开始下载", userData, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -3, "创建下载任务失败，没有选中的设备", userData, null));
            }
        } else if (device.isOffline()) {
            // 下载宝不在线
            if (saveWhenFail) {
                if (activity != null) {
                    CachedDownloadTaskManager.showTaskArrayWarningDialog(activity, "下载宝未连接，是否继续缓存至下载列表？任务将在下载宝连接正常后开始下载\r\n注意：系统清理缓存将删除该任务", LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), urlTaskArray, new OfflineDownloadClickListener(this, result, userData));
                } else {
                    CachedDownloadTaskManager.getInstance().addCachedTaskArray(LoginHelper.getInstance().getUserInfo().getUserId(), device.getHardwareVersion(), urlTaskArray);
                }
                postEvent(new RemoteDownloadCreateTaskEvent(result, 3, "下载宝未连接，任务已缓存至下载列表，将在下载宝连接正常后开始下载", userData, null));
            } else {
                postEvent(new RemoteDownloadCreateTaskEvent(result, -4, "创建下载任务失败，设备不在线", userData, null));
            }
        } else if (!checkBindToRemote(device, "createTask")) {
            // 远程下载未打开、设备管理员未绑
            postEvent(new RemoteDownloadCreateTaskEvent(result, -5, "创建下载任务失败", userData, null));
        } else {
            // 创建任务请求
            result = createTasksOnDevice(device, urlTaskArray, userData);
        }
        // Either the random id paired with the posted event or the create request's id. The event
        // handler for creates uses it to match the reply.
        return result;
    }

    /**
     * Handles a settings reply. Only a transport success with rtn 0 for a known device is used. It
     * caches the whole reply under the hardware version and updates the download dir and drive
     * letter. It then commits the tasks cached while the path was unknown.
     */
    public synchronized void onEvent(RemoteDownloadSettingEvent event) {
        if (event.getErrorCode() == 0) {
            RemoteDownloadSettingResponse response = event.getSetting();
            if (response != null && response.rtn == 0) {
                // The event's path value is the box id here and is looked up as an alias id. An
                // unknown id leaves everything unchanged, and cached tasks are not committed.
                String pid = event.getPath();
                XLDevice device = XZBDeviceManager.getInstance().findDeviceByAliasId(pid);
                if (device != null) {
                    RemoteDownloadSettingResponse.cacheInstance.put(device.getHardwareVersion(), event.getSetting());
                    String defaultPath = response.defaultPath;
                    // An empty defaultPath keeps the previous download dir, so getSavePath and
                    // getDownloadPath still work.
                    if (!TextUtils.isEmpty(defaultPath)) {// defaultPath为空时不覆盖下载目录
                        device.setDownloadDir(defaultPath);
                    }

                    // A null defaultPath is matched as "" and sets no letter. For "D:/movies",
                    // group 1 is "D:" and the letter becomes "D:/".
                    Pattern p = Pattern.compile(DRIVE_LETTER_PATTERN);
                    Matcher m = p.matcher(defaultPath == null ? "" : defaultPath);
                    if (m.find()) {
                        device.setRemoteDownloadLetter(m.group(1) + "/");
                    }

                    // 添加缓存下载任务
                    CachedDownloadTaskManager.getInstance().commitCachedTasks("获取下载路径成功");
                }
            }
        }
    }

    /**
     * In private mode, builds "<letter>.private/<user name>(<user id>)/TDDOWNLOAD" from the
     * current login. For example, letter "D:/", name "a/b" and id 42 give
     * "D:/.private/a_b(42)/TDDOWNLOAD". Otherwise it returns the device's download dir, which may
     * be null.
     */
    public String getSavePath(XLDevice xlDevice) {
        String result;
        if (AppPreferences.getInstance().isRemoteDownloadPrivate(xlDevice.getHardwareVersion())) {
            // The user name is sanitized. The letter and user id are added unchanged.
            result = new StringBuilder()
                    .append(AppPreferences.getInstance().getRemoteDownloadPrivateLetter(xlDevice.getHardwareVersion()))
                    .append(".private/")
                    .append(sanitizeFileName(LoginHelper.getInstance().getUserInfo().getUserName()))
                    .append("(").append(LoginHelper.getInstance().getUserInfo().getUserId())
                    .append(")/TDDOWNLOAD")
                    .toString();

        } else {
            result = xlDevice.getDownloadDir();
        }
        return result;
    }

    /**
     * Replaces each of \ / : ? < > | * and " with an underscore. For example, "a:b*c" becomes
     * "a_b_c". fileName must not be null.
     */
    private String sanitizeFileName(String fileName) {
        String regEx = "[\\\\/:?<>|*\"]"; // 正则表达式
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        return m.replaceAll("_");
    }

    /**
     * Runs the box space request on the RxJava io scheduler and delivers the result or error to
     * the two actions on the Android main thread.
     */
    public void refreshBoxSpace(XLDevice xlDevice) {
        new RemoteDownloadBoxSpaceReqTask(xlDevice.getDeviceName()).getBoxSpaceObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BoxSpaceResultAction(this, xlDevice), new BoxSpaceErrorAction(this));
    }

    /**
     * After login, refreshes the peer list. The non-null fref "init" makes a successful reply also
     * post an EmptyEvent.
     */
    public void onEventMainThread(LoginHelper.LoginSuccessEvent loginEvent) {
        XLLog.d(TAG, "onLogin SUCCESS!");
        listPeers("init");
    }

    /**
     * Logout empties the peer list but does not clear isListingPeers. A reply that is still in
     * flight can fill the list again.
     */
    public void onEventMainThread(LoginHelper.LogoutEvent logoutEvent) {
        XLLog.d(TAG, "onLogout!");
        // An empty list, rather than null, still makes refreshPeerDevices return at once.
        peerList = new ArrayList<RemoteDownloadPeerInfo>();
    }
}
