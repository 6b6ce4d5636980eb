/*
 * Wraps the download SDK's manager and keeps taskMap, an in-memory copy of the current user's rows
 * in the task table, keyed by task id. init must run first: it builds the SDK manager, the handler
 * and the content observer, subscribes to the event bus and does a first load. loadTasks re-reads
 * the rows, adjusts speedup flags on tasks with status 2, records tasks that newly succeeded or
 * failed, and posts DownloadTaskEvent. Task commands (create, pause, retry, remove, start, cancel)
 * call the SDK and then reload. When the current device answers at an address other than the one
 * in a task's URL, the URL is rewritten.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.download.DownloadManager;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.messagepush.TransmitFileCompleteHandler;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  下载任务管理类，本类中包含一个DownloadManager类，用于管理迅雷下载sdk(DownloadManager)
 *  XLDownloadManager是对DownloadManager的封装，为了方便上层对DownloadManager进行操作
 *  所以在XLDownloadManager内部增加DataObserver对下载数据库的变动进行监听，并更新内存中的taskMap（下载任务map）
 */

public class XLDownloadManager {
    static final String TAG = XLDownloadManager.class.getSimpleName();

    //防抖动
    private static final long MIN_REFRESH_INTERVAL_MS = 2 * 1000 ;
    /**
     * Time in ms of the last real reload; forced reloads within MIN_REFRESH_INTERVAL_MS of it are
     * deferred.
     */
    private long lastRefreshTime;
    /**
     * Set when a deferred forced reload is scheduled, so repeated forced calls in the same window
     * post only one ClearFlagRunnable.
     */
    boolean refreshPending;

    //sdk消息处理常量
    private static final int MSG_NOT_LOGGED_IN = 8193;
    private static final int MSG_NO_DEVICE = 8194;
    private static final int MSG_TASKS_CREATED = 8195;
    private static final int MSG_ERROR = 8196;

    private XLDevice device;                                                                            //当前设备
    private static XLDownloadManager instance;                                                      //单例对象
    /**
     * The map object is kept for the life of the manager and only its contents are swapped on each
     * reload, so a reference from getTaskMap sees later reloads.
     */
    private Map<Long, DownloadTaskInfo> taskMap = new HashMap<Long, DownloadTaskInfo>();          //下载任务map

    private ContentObserver contentObserver;                                                          //下载数据库监听observer
    private ContentResolver contentResolver;                                                          //用于操作数据库的resolver

    /**
     * Ids that moved into success since the last completion notice; both sets are emptied when
     * that notice is posted or on release.
     */
    private Set<Long> newCompletedTaskIds = new HashSet<>();                                        //新下载完成任务
    private Set<Long> newFailedTaskIds = new HashSet<>();                                           //新下载失败任务

    /**
     * Folder that holds the SDK's database file, xl_downloads.db.
     */
    private String downloadPath = TimeAlbumApplication.appDataPath+"download/";
    DownloadManager downloadManager;                                                                //downloadManager管理类
    private Handler handler;                                                                          //sdk接口回调handler

    /**
     * Creates the single instance on first call; init must be called on it before any task
     * command, because the SDK manager and the handler start out null.
     */
    public static XLDownloadManager getInstance() {
        if (instance == null) {
            instance = new XLDownloadManager();
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Long, DownloadTaskInfo> getTaskMap() {
        return taskMap;
    }

    /**
     * sdk-downloadmanager初始化方法:实例化downloadManager/注册数据库操作类/注册数据库监听器/下载任务更新eventbus广播
     * @param context 上下文
     */
    public void init(Context context) {
        downloadManager = DownloadManager.getInstance(context, null,
                new File(downloadPath, "xl_downloads.db"));
        // The handler must exist before the observer is built, because the observer is given it.
        initHandler();

        contentResolver = context.getContentResolver();
        contentObserver = new DownloadDataObserver(this,handler);

        // Subscribing makes the onEventMainThread methods below receive login, logout,
        // account-change and device-mode events.
        EventBusUtil.register(this);
        registerObserver();
    }

    private void initHandler(){
        handler = new ToastHandler(this);
    }

    /**
     * 更新数据并且注册数据库监听
     */
    public void registerObserver() {
        // Reloads first so that taskMap matches the database before change notices start to
        // arrive.
        updateDownloadMsg();
        // With true as the second argument, changes to any URI below the download URI, such as
        // single task rows, also notify the observer.
        contentResolver.registerContentObserver(
                downloadManager.getDownloadUri(), true, contentObserver);
    }

    /**
     * 暂停所有任务，取消注册，释放所有资源
     */
    public void release() {
        // pauseTasks会重新加载taskMap，因此遍历其副本
        for (Long taskId : new ArrayList<Long>(taskMap.keySet()))
            pauseTasks(taskId);

        // After pausing, stops listening and drops all in-memory state; a later login calls
        // registerObserver, which restores both.
        contentResolver.unregisterContentObserver(contentObserver);
        taskMap.clear();
        newCompletedTaskIds.clear();
        newFailedTaskIds.clear();
    }

    public void onEventMainThread(LoginHelper.LoginSuccessEvent e) {
        // Registers the observer again and reloads tasks for the user who just logged in.
        registerObserver();
    }

    public void onEventMainThread(LoginHelper.LogoutEvent e) {
        release();
    }

    public void onEventMainThread(LoginHelper.AccountChangeEvent e) {
        // An account switch is handled like a logout: tasks are paused and the state is cleared.
        release();
    }

    public void onEventMainThread(DeviceModeEvent e) {
        // A device mode change re-reads the current device and may switch task URLs.
        updateDownloadMsg();
    }

    private void updateDownloadMsg() {
        // The order matters: reload tasks, refresh the device, sync user properties, then check
        // each task against the new device.
        loadTasks(false);
        //设备改变时重新获取设备（切换url--暂停下载后重置url启动下载）
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        syncUserPrefs();
        try{
            //切换近远场
            for (Long taskId : new ArrayList<Long>(taskMap.keySet())) {
                switchUrlIfNeeded(taskId,false);
            }
        }catch(Exception e){
            // An exception on one task stops the checks for the tasks after it.
            e.printStackTrace();
        }
    }
    /**
     * 保存userId,jumpKey到downloadManager
     */
    private void syncUserPrefs() {
        XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
        if (user != null && !user.isLoggedOut()) {
            downloadManager.setProperty("prop:xl_user_id", user.getUserId());
            downloadManager.setProperty("prop:xl_jump_key", user.getJumpKey());
        } else {
            // Blank values stop the SDK from keeping the previous account's id and key after a
            // logout.
            downloadManager.setProperty("prop:xl_user_id", "");
            downloadManager.setProperty("prop:xl_jump_key", "");
        }
    }

    /**
     * 判断下载url是否需要进行近远场切换
     */
    private boolean switchUrlIfNeeded(long id, boolean forceChange){
        // Returns true only when a new URL was produced. A missing task, a finished task or an
        // unchanged URL gives false.
        final DownloadTaskInfo info = taskMap.get(id);
        if (info == null )
            return false;
        if(info.getStatus()==DownloadManager.STATUS_SUCCESSFUL)
            return false;

        String oldUrl = info.getUrl();
        String newUrl = resolveLocalUrl(oldUrl);
        // resolveLocalUrl returns the same string when it does not switch, so equals detects no
        // change.
        if (oldUrl.equals(newUrl))
            return false;

        if (info.getStatus()!=DownloadManager.STATUS_RUNNING&&info.getStatus()!=DownloadManager.STATUS_PENDING) {
            // A task that is neither running nor pending only gets its stored URL rewritten; with
            // forceChange (from retryTasks) a DeleteTaskRunnable for the id is also posted after
            // 500 ms.
            updateTaskUrl(id, newUrl);
            if (forceChange) {
                handler.postDelayed(new DeleteTaskRunnable(this, id), 500);
            }
        } else {
            // An active task is paused first, then a DownloadTaskRunnable with the new URL runs at
            // 500 ms and a PauseTaskRunnable at 1000 ms. pauseTasks reloads taskMap, so info is an
            // old snapshot from here on.
            pauseTasks(id);
            handler.postDelayed(new DownloadTaskRunnable(this, id, newUrl), 500);
            handler.postDelayed(new PauseTaskRunnable(this, id),1000);
        }
        return true;
    }

    /**
     * 更新数据库url
     */
    void updateTaskUrl(long id,String newUrl){
        ContentValues values = new ContentValues();
        // Writes the new address straight into the task's uri column through the content resolver.
        values.put("uri", newUrl);
        contentResolver.update(downloadManager.getDownloadUri(id), values, null, null);
        XLLog.d(TAG, "更新数据库中的url：" + newUrl);
    }

    /**
     * 判断设备是远场还是近场，如果是近场动态切换下载url
     */
    public String resolveLocalUrl(String downloadUrl){
        Pattern pattern = Pattern.compile("http://(.+):(\\d{2,4})/");
        Matcher matcher = pattern.matcher(downloadUrl);
        if (matcher.find() && device != null && device.isRemoteAndFlagSet()){
            Uri downloadUri = Uri.parse(downloadUrl);
            String devId = downloadUri.getQueryParameter(DownloadConfig.DEV_ID_PARAM);
            String hardwareVersion = device.getHardwareVersion();
            // Rewrites only URLs whose x-xl-devid parameter equals the current device's hardware
            // version.
            if (hardwareVersion.equals(devId)){
                //如果是当前设备动态切换
                String urlIp = matcher.group(1);
                String urlPort = matcher.group(2);
                String curIP, curPort;
                // With isLan() the address is getRemoteKey() and the port getHttpPort().
                // Otherwise they are getDefaultPassword() and getDefaultPort().
                if (device.isLan()) {
                    curIP = device.getRemoteKey();
                    curPort = String.valueOf(device.getHttpPort());
                } else {
                    curIP = device.getDefaultPassword();
                    curPort = device.getDefaultPort();
                }

                //如果curIP与url一致,则不需要切换
                if (!urlIp.equals(curIP)){
                    // curIP must look like four dot-separated groups of 1 to 3 digits; otherwise
                    // the URL comes back unchanged and the mismatch is logged.
                    if (curIP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                        //切换url
                        String replaceTarget = urlIp + ":" + urlPort;
                        String replaceString = curIP + ":" + curPort;
                        String resultUrl = downloadUrl.replace(replaceTarget,replaceString);
                        XLLog.d(TAG, "近远场切换" + "---原url:" + downloadUrl + "---新url:" + resultUrl);
                        return resultUrl;
                    }else{
                        //curIP格式不正确
                        XLLog.d(TAG, "curIP格式不正确" + ":urlIp:"+urlIp+"---curIP:" + curIP);
                    }
                }
            }
        }
        return downloadUrl;
    }

    /**
     * 是否是远场下载链接
     */
    private boolean isLocalUrl(String url) {
        if (url == null || device == null || !device.isRemoteAndFlagSet() || !device.isLan())
            return false;

        String hardwareVersion = device.getHardwareVersion();
        String curIP = device.getRemoteKey();
        return url.contains(hardwareVersion) && url.contains(curIP);
    }

    /**
     * 更新加速状态
     */
    private void updateAccelerateState(long taskId, int curState, int accelerateState){
        if (curState!=accelerateState) {
            ContentValues values = new ContentValues();
            values.put("xunlei_spdy", accelerateState);
            try {
                contentResolver.update(downloadManager.getDownloadUri(taskId), values, null, null);
                XLLog.d(TAG,"切换迅雷加速状态为："+(accelerateState==1?"开启":"关闭"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从downloadmanager中加载查询下载任务更新taskMap中的下载任务信息
     */
    void loadTasks(boolean forceRefresh) {
        // Only forced calls are throttled. Example: a reload at t=0 and a forced call at t=500
        // means the call is skipped and a ClearFlagRunnable is posted for t=2500. Another forced
        // call at t=900 posts nothing, because refreshPending is already set.
        if (forceRefresh && System.currentTimeMillis() - lastRefreshTime < MIN_REFRESH_INTERVAL_MS) {
            if (!refreshPending) {
                refreshPending = true;
                handler.postDelayed(new ClearFlagRunnable(this),MIN_REFRESH_INTERVAL_MS);
            }
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        try {
            XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
            String userId = user.getUserId();
            String preUserId = downloadManager.getProperty("prop:xl_user_id", "");
            // If the stored SDK user id differs from the current user, as after a switch, the
            // properties are synced before the query.
            if (!preUserId.equals(userId)) {
                syncUserPrefs();
            }

            Cursor cursor = contentResolver.query(downloadManager.getDownloadUri(),
                    null,  "description=?", new String[]{userId}, null);
            List<DownloadTaskInfo> newTasks = new LinkedList<DownloadTaskInfo>();

            int waitingCount = 0, pausingCount = 0, runningCount = 0, successCount = 0, failedCount = 0, newSuccessCount = 0;
            while (cursor != null && cursor.moveToNext()) {
                DownloadTaskInfo dti = new DownloadTaskInfo();

                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uriString = cursor.getString(cursor
                        .getColumnIndex("uri"));
                String filePath = cursor.getString(cursor
                        .getColumnIndex("_data"));
                int statusCode = cursor.getInt(cursor
                        .getColumnIndex("status"));
                // Both the translated status and the error reason come from the same raw status
                // code.
                int status = DownloadManager.translateStatus(statusCode);
                long errorcode = DownloadManager.getReason(statusCode);
                long currentBytes = cursor.getLong(cursor.getColumnIndex("current_bytes"));
                long totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                String errorMsg = cursor.getString(cursor.getColumnIndex("errorMsg"));
                long dateCreate = cursor.getLong(cursor.getColumnIndex("create_time"));
                long dateUpdate = cursor.getLong(cursor.getColumnIndex("lastmod"));
                long speed = cursor.getLong(cursor.getColumnIndex("download_speed"));
                int xunleiSpdy = cursor.getInt(cursor.getColumnIndex("xunlei_spdy"));
                long downloadDuration = cursor.getLong(cursor.getColumnIndex("download_duration"));
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String gcid = cursor.getString(cursor.getColumnIndex("gcid"));
                int resUsedTotal = cursor.getInt(cursor.getColumnIndex("res_used_total"));
                int resTotal = cursor.getInt(cursor.getColumnIndex("res_total"));
                String reserved = cursor.getString(cursor.getColumnIndex("description"));
                String xlOrigin = cursor.getString(cursor.getColumnIndex("xl_origin"));
                //加速速度
                long p2sSpeed = cursor.getLong(cursor.getColumnIndex("p2s_speed"));
                long p2pSpeed = cursor.getLong(cursor.getColumnIndex("p2p_speed"));
                long additionLxSpeed = cursor.getLong(cursor.getColumnIndex("addition_lx_speed"));
                long additionVipSpeed = cursor.getLong(cursor.getColumnIndex("addition_vip_speed"));
                // Total extra speed is the sum of the four speedup channels.
                long accSpeed = p2sSpeed + p2pSpeed + additionLxSpeed + additionVipSpeed;
                //是否加速的标识
                int lxSpeedup = cursor.getInt(cursor.getColumnIndex("is_lx_speedup"));
                int vipSpeedup = cursor.getInt(cursor.getColumnIndex("is_vip_speedup"));
                // For rows whose translated status is 2: a VIP user gets any speedup not yet
                // marked 1 started in the SDK, while a non-VIP user has any speedup flag set to 1
                // cleared to 0 in the row.
                if (status == 2) {
                    //下载中任务执行加速查看
                    if (user.isVip()) {
                        //判断是否VIP用户
                        if (lxSpeedup != 1) {
                            downloadManager.startLxSpeedup(new long[]{id});
                        }
                        if (vipSpeedup != 1) {
                            downloadManager.startVipSpeedup(new long[]{id});
                        }
                    } else {
                        if (lxSpeedup == 1) {
                            ContentValues values = new ContentValues();
                            values.put("is_lx_speedup", 0);
                            try {
                                contentResolver.update(downloadManager.getDownloadUri(id), values, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (vipSpeedup == 1) {
                            ContentValues values = new ContentValues();
                            values.put("is_vip_speedup", 0);
                            try {
                                contentResolver.update(downloadManager.getDownloadUri(id), values, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                dti.setId(id);
                dti.setName(title == null ? "" : title.trim());
                dti.setUrl(uriString);
                dti.setLocalPath(filePath);
                dti.setStatus(status);
                dti.setDownloadSize(currentBytes);
                dti.setTotalSize(totalBytes);
                dti.setErrorCode(errorcode);
                dti.setErrorMsg(errorMsg);
                dti.setCreateTime(dateCreate);
                dti.setCompleteTime(dateUpdate);
                dti.setSpeed(speed);
                dti.setXunleiSpdy(xunleiSpdy);
                dti.setDownloadDuration(downloadDuration);
                dti.setCid(cid);
                dti.setGcid(gcid);
                dti.setResUsed(resUsedTotal);
                dti.setResTotal(resTotal);
                dti.setLxSpdy(lxSpeedup);
                dti.setVipSpdy(vipSpeedup);
                dti.setAccSpeed(accSpeed);
                dti.setUserId(reserved);
                dti.setXlOrigin(xlOrigin);

                newTasks.add(dti);

                // oldTask comes from the previous snapshot. A task missing from it, such as on the
                // first load, never counts as newly completed or failed, so a task that was
                // already finished raises no notice.
                DownloadTaskInfo oldTask = taskMap == null ? null : taskMap.get(id);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        waitingCount++;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        runningCount++;
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        pausingCount++;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        successCount++;
                        // check if a new success task
                        if (oldTask != null && oldTask.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                            newSuccessCount++;
                            newCompletedTaskIds.add(id);
                            DownloadTaskEvent event = new DownloadTaskEvent(1, dti);
                            EventBus.getDefault().post(event);

                            if (DownloadConfig.ORIGIN_XIAZAIBAO.equals(dti.getXlOrigin())) {
                                RecentAddFileTask.addFileToPath(null, null,
                                        RemoteFilePathUtil.getPathFromUrl(dti.getUrl()),
                                        dti.getTotalSize(), 2, new RecentRecordCallback(this));
                            }
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        failedCount++;
                        // As with success, only a change into failure records the id.
                        if (oldTask != null && oldTask.getStatus() != DownloadManager.STATUS_FAILED) {
                            newFailedTaskIds.add(id);
                        }
                        break;
                }
            }

            cursor.close();
            // The notice goes out only when nothing is waiting or running and some new result
            // exists. Example: 3 new successes, 1 new failure and 0 active tasks pass 3 and 1, and
            // both sets are then emptied for the next batch.
            int activeCount = waitingCount + runningCount;
            if (activeCount == 0
                    && (newCompletedTaskIds.size() + newFailedTaskIds.size()) > 0) {
                TransmitFileCompleteHandler.postTransmitFileComplete(11, 0, "", "", newCompletedTaskIds.size(), newFailedTaskIds.size());
                newCompletedTaskIds.clear();
                newFailedTaskIds.clear();
            }
            // The map is refilled only after the loop, because the change checks above need the
            // old entries.
            taskMap.clear();

            for (DownloadTaskInfo newTask : newTasks) {
                taskMap.put(newTask.getId(), newTask);
            }

            DownloadTaskEvent event = new DownloadTaskEvent();
            // An empty DownloadTaskEvent follows every reload that succeeds; if anything throws,
            // the error is printed and this event is not posted.
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建下载任务
     * @param fileTask 文件对象，含有下载url
     */
    public void createDownloadTask(XLFileBase fileTask) {
        try {
            // A single cloud download; any exception is sent to the handler as MSG_ERROR.
            createTasks(true, fileTask.getDownloadUrl());
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * 创建下载任务
     * @param filelist 文件对象列表
     */
    public void createDownloadTasks(List<XLFileBase> filelist) {
        try {
            // Collects the download URLs in list order for one batch call.
            String[] urls = new String[filelist.size()];
            for(int i = 0; i < filelist.size();i++){
                urls[i] = filelist.get(i).getDownloadUrl();
            }
            createTasks(true, urls);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * 创建下载任务
     * @param isCloud 是否为云端下载
     * @param urls url链接
     */
    public long createTasks(boolean isCloud, String... urls) {
        // On a connected mobile network nothing is created and -1 is returned; the dialog's
        // ConfirmClickListener gets the same arguments.
        if(checkMobileNetwork(isCloud,urls)) return -1L;
        return doCreateTasks(isCloud, urls);
    }
    /**
     * Returns the new task id only when exactly one URL is given. With several URLs resId is reset
     * to -1 after each enqueue. A logged-out user, a missing device or an exception also give -1,
     * and the early returns skip the final reload.
     */
    public long doCreateTasks(boolean isCloud, String... urls) {
        StatEvents.clickEvent(TimeAlbumApplication.getInstance().getString(R.string.stat_cloud_disk_create_download_task), null);
        long resId = -1L;
        int fail = 0;
        int exist = 0;
        int added = 0;
        String url ;
        try {
            XZBUserInfo user = null;
            String devId = null;
            if (isCloud) {
                user = LoginHelper.getInstance().getUserInfo();
                if (user.isLoggedOut()) {
                    handler.sendEmptyMessage(MSG_NOT_LOGGED_IN);
                    return resId;
                }
                devId = XZBDeviceManager.getInstance().getCurrentDeviceId();
                if (TextUtils.isEmpty(devId)) {
                    handler.sendEmptyMessage(MSG_NO_DEVICE);
                    return resId;
                }
            }

            int i, len = urls.length;
            // This is a live view of taskMap's keys, and nothing reloads the map inside the loop,
            // so ids enqueued earlier in the same call are not in it.
            Set<Long> existIds = taskMap == null ? new HashSet<Long>() : taskMap.keySet();
            for (i = 0; i < len; i++) {
                url = urls[i];
                if (isCloud) {
                    // Cloud URLs get userid and x-xl-devid appended when they are missing.
                    url = addUserAndDevParams(url, user.getUserId(), devId);
                }

                DownloadManager.Request request;
                // 为url创建下载请求
                request = new DownloadManager.Request(Uri
                        .parse(url));
                request.setAllowedOverRoaming(false);
                request.setAllowedNetworkTypes(DownloadConfig.DEFAULT_ALLOWED_NETWORKS);
                request.setNotificationVisibility(DownloadConfig.DEFAULT_FLAG);
                if (isCloud) {
                    // Cloud files are saved under a local path derived from the remote path in the
                    // URL; internet downloads go to DOWNLOAD_DIR.
                    request.setDestinationInDir(getLocalPath(url), null);
                } else {
                    request.setDestinationInDir(DownloadConfig.DOWNLOAD_DIR, null);
                }

                request.setXunleiSpdy(true);
                request.setVisibleInDownloadsUi(true);
                if (isCloud) {
                    request.setXlOrigin(DownloadConfig.ORIGIN_XIAZAIBAO);
                } else {
                    request.setXlOrigin(DownloadConfig.ORIGIN_INTERNET);
                }
                // This is the column loadTasks filters on; it is null when no user is logged in.
                request.setDescription((CharSequence) DownloadConfig.getLoginUserId());
                request.setLxSpeedup(false);
                request.allowScanningByMediaScanner();
                resId = downloadManager.enqueue(request);
                // enqueue returning -1 counts as a failure. An id already known counts as existing
                // and is dropped from newFailedTaskIds, so an earlier failure is not reported
                // again.
                if (resId == -1) {
                    fail++;
                } else if (existIds.contains(resId)) {
                    exist++;
                    newFailedTaskIds.remove(resId);
                } else {
                    added++;
                }
                // Keeps the id only for single-URL calls.
                if (urls.length != 1) {
                    resId = -1L;
                }
            }
            // Builds a summary such as "2个任务创建成功,1个任务创建失败" for 3 URLs where one failed; a comma is
            // added only between parts that appear.
            StringBuilder sb = new StringBuilder();
            if (added > 0) {
                sb.append(added).append("个任务创建成功");
            }

            if (exist > 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(exist).append("个任务已存在");
            }

            if (fail > 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(fail).append("个任务创建失败");
            }

            Message msg = handler.obtainMessage(MSG_TASKS_CREATED);
            msg.obj = sb.toString();
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_ERROR);
        }

        loadTasks(false);
        return resId;
    }

    /**
     * 添加用户相关信息到url参数中
     */
    private String addUserAndDevParams(String url, String userId, String devId) {
        String newUrl = null;
        try {
            Uri uri = Uri.parse(url);
            newUrl = url;
            if (uri.getQueryParameter(DownloadConfig.USER_ID_PARAM) == null)
                newUrl += "&" + DownloadConfig.USER_ID_PARAM + "=" + userId;
            if (uri.getQueryParameter(DownloadConfig.DEV_ID_PARAM) == null)
                newUrl += "&" + DownloadConfig.DEV_ID_PARAM + "=" + devId;
        } catch (Exception e) {
            e.printStackTrace();
            newUrl = "";
        }

        return newUrl;
    }

    /**
     * 获取下载文件本地保存路径
     */
    @NonNull
    private String getLocalPath(String url) {
        // Maps the remote path inside the URL to its local save path.
        return RemoteFilePathUtil.getLocalSavePath(RemoteFilePathUtil.getPathFromUrl(url));
    }

    /**
     * 暂停所有下载中和等待中的任务
     */
    public void resumeAll() {
        // The code pauses running and pending tasks, whatever the method name says; it gathers
        // their ids and pauses them in one call, passing an empty array when there are none.
        List<Long> ids = new LinkedList<Long>();
        Long id;
        int status;
        for (Iterator<Long> it = taskMap.keySet().iterator(); it.hasNext(); ) {
            id = it.next();
            status = taskMap.get(id).getStatus();
            if (status == DownloadManager.STATUS_RUNNING
                    || status == DownloadManager.STATUS_PENDING) {
                ids.add(id);
            }
        }
        long[] list = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++){
            list[i] = (long) ids.get(i);
        }
        pauseTasks(list);
    }

    /**
     * 暂停下载
     */
    public void pauseTasks(long... ids) {
        // Every command below calls the SDK and then does a non-forced reload, so taskMap reflects
        // the change at once.
        downloadManager.pauseDownload(ids);
        loadTasks(false);
    }

    /**
     * 重试下载任务
     */
    public void retryTasks(long... ids) {
        boolean changeUrl;
        for (long id : ids) {
            changeUrl = false;
            // Dropped from the failure set so that a retried task is not counted in the next
            // completion notice.
            newFailedTaskIds.remove(id);
            if (switchUrlIfNeeded(id,true)) {
                changeUrl = true;
                XLLog.d(TAG, "url进行了近远场切换");
            }
            if (!changeUrl) {
                // When the URL was switched, the switch steps handle the task instead of
                // restartDownload.
                downloadManager.restartDownload(new long[]{id});
            }
        }
        loadTasks(false);
    }

    /**
     * 删除下载任务
     * @param deleteFile 是否同时删除文件
     */
    public void removeTasks(boolean deleteFile, long... ids) {
        for (long id : ids) {
            // Removed tasks leave both notice sets, so they cannot appear in a later completion
            // count.
            newFailedTaskIds.remove(id);
            newCompletedTaskIds.remove(id);
        }
        downloadManager.remove(!deleteFile, deleteFile, ids);
        loadTasks(false);
    }

    /**
     * 开始下载
     */
    public void startTasks(long... ids) {
        downloadManager.resumeDownload(ids);
        loadTasks(false);
    }

    /**
     * 取消下载任务
     */
    public void cancelTasks(long... ids){
        downloadManager.cancelDownload(ids);
        loadTasks(false);
    }

    /**
     * 检查网络是否为移动网络
     * @param isCloud 是否为云端下载
     * @param urls url链接
     * @return true移动网络，false非移动网络
     */
    private boolean checkMobileNetwork(boolean isCloud, String... urls){
        // True only when the active network is a connected mobile network; in that case the
        // confirm dialog is also shown.
        boolean isMobile = false;
        // 检查是否在移动网络环境下
        ConnectivityManager cm = (ConnectivityManager) TimeAlbumApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && activeNetInfo.isConnected()) {
            isMobile = true;
            XLLog.d(TAG, "checkMobileNet mobile");
            DialogUtil.showMobileNetDialog(new ConfirmClickListener(this,isCloud,urls));

        } else {
            XLLog.d(TAG, "checkMobileNet not mobile");
        }
        return isMobile;
    }

    /**
     * Goes through the singleton rather than the enclosing instance and skips the mobile-network
     * check.
     */
    public class DefaultTaskCreator implements TaskCreator{
        @Override
        public void createTasks(boolean isCloud, String... urls) {
            XLDownloadManager.getInstance().doCreateTasks(isCloud,urls);
        }
    }

    public interface TaskCreator{
        void createTasks(boolean isCloud, String... urls);
    }

}
