/*
 * Runs automatic backup for one device and one user. start loads the device config and update info
 * off the main thread, and applyConfig then maps the album config on a computation thread before
 * TaskPoolReadyAction takes over on the main thread. startUploading pulls up to maxConcurrentTasks
 * files from taskPool and queues one AutoBackupFileUploader per file; each finished upload pulls
 * the next file until the pool and runningUploaders are both empty. A single atomic status (-2
 * error, 0 preparing, 1 idle, 2 backing up) gates start, stop and retry. Every publish method sets
 * it, records the event as lastStatusEvent and posts it on the default EventBus.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.db.dev.DbAutoBackupFile;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupConfig;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;
import com.cyvolio.timealbum.tools.file_uploader.SingleFileUploader;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;
import com.cyvolio.timealbum.tools.file_uploader.UploadFileListener;
import com.cyvolio.timealbum.tools.file_uploader.UploadRequestQueue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class XLAutoBackupPerDeviceImplNew implements PerDeviceBackup {

    /**
     * Set by ConfigMergeFunc or VersionInfoAction; startUploading dereferences it, so it must be
     * set before any upload starts.
     */
    DevUpdateInfoResponse versionInfo;
    /**
     * Gives each local path its save path when uploadTask builds an uploader.
     */
    AutoBackupPathHelper pathHelper;
    XLDevConfig devConfig;
    /**
     * Replaced by changeDevice; its hardware version keys every status event.
     */
    XLDevice device;
    /**
     * Keyed by dev.devId and user.userId, while events are keyed by hardware version.
     */
    BackupTaskPool taskPool;

    /**
     * Null until the first publish; each postStatus overwrites it.
     */
    private BackupStatusEvent lastStatusEvent;
    /**
     * Set when retry arrives during a backup; onAllFinished consumes it once.
     */
    private AtomicBoolean retryPending = new AtomicBoolean(false);

    private Context context;
    private XLUserAIDL user;


    /**
     * Incremented by every stop. Each uploader gets the value current when it is created.
     */
    AtomicInteger stopCount = new AtomicInteger(0);

    private static final String TAG = "TAG_NEW_BACKUP_2";

    /**
     * A failed conversion throws, so the caller never gets an instance without a device.
     */
    public XLAutoBackupPerDeviceImplNew(Context context, XLUserAIDL user, XLDevAIDL dev) {
        this.context = context;
        this.user = user;

        this.device = XLDevAIDL.DeviceConverter.convert(dev);

        if (device == null) {
            XLLog.error(TAG, "onDevListChanged  XLDevice xlDevice = from(dev) fail");
            throw new RuntimeException("XLDevAIDL -> XLDevice 失败");
        }

        taskPool = new BackupTaskPool(context, dev.devId, user.userId);
    }

    @Override
    public boolean isBackuping() {
        return status.get() == 2;
    }

    @Override
    public BackupStatusEvent getStatusEvent() {
        return lastStatusEvent;
    }

    @Override
    public void retry() {
        // A retry during a backup is deferred rather than interrupting it; onAllFinished runs it
        // after the last upload.
        if (isBackuping()) {
            retryPending.set(true);
        } else {
            retryBackup();
        }
    }

    @Override
    public void start(@Nullable XLDevConfig config) {
        int currentStatus = status.get();
        // Only error (-2) or idle (1) may start; preparing (0) or backing up (2) returns here,
        // which stops a second start from overlapping the first.
        if (currentStatus != -2 && currentStatus != 1) {
            return;
        }

        XLLog.d(TAG, "publish Preparing in start");
        // Preparing is published first, so a second start before the async load finishes returns
        // early.
        publishStatus(0);


        // With no config, the device config and update info are fetched in parallel and zipped;
        // with a config, only update info is fetched.
        if (config == null) {
            device.getConfig(false, 0).zipWith(device.getUpdateInfo(), new ConfigMergeFunc(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConfigResponseAction(this), new ConfigErrorAction(this));
        } else {
            XLLog.d(TAG, "start(XLDevConfig config), config = " + config);
            device.getUpdateInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new VersionInfoAction(this, config), new VersionInfoErrorAction(this));
        }

    }

    /**
     * Synchronized so two config applications don't interleave; a running backup is stopped first
     * so its uploaders are cancelled before devConfig changes.
     */
    public synchronized void applyConfig(XLDevConfig config) {
        if (isBackuping()) {
            XLLog.d(TAG, "applyConfig ->isBackuping = true, to stop first");
            stop();
        }

        devConfig = config;

        // just(true) only triggers the map; the album config is applied on a computation thread,
        // and the result or error is delivered on the main thread.
        Observable.just(true).map(new ApplyAlbumConfigFunc(this)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskPoolReadyAction(this), new ScanAlbumsErrorAction(this));

    }

    /**
     * Needs a pool that already has an album config, that is, one prepared by a previous
     * applyConfig; resetTaskPool is called before uploading again.
     */
    private void retryBackup() {
        if (isBackuping()) {
            XLLog.info(TAG, "当前status = Backuping，不能retry");
            return;
        }

        if (taskPool == null || !taskPool.hasAlbumConfig()) {
            XLLog.info(TAG, "当前mTaskPool == null 或者 !hasAlbumConfig");
            return;
        }

        taskPool.resetTaskPool();
        startUploading();
    }

    final void startUploading() {
        // Concurrency depends on the device's local version code, recomputed on each call: 180
        // gives 4 parallel uploads, 177 gives 1.
        if (versionInfo.getLocalVersionCode() >= 178) {
            maxConcurrentTasks = 4;
        } else {
            maxConcurrentTasks = 1;
        }

        XLLog.info(TAG, String.format("_startUploading , mVerInfo.getLocalVersionCode() = %d, mMaxConcurrentTaskCount: %d", versionInfo
                .getLocalVersionCode(), maxConcurrentTasks));

        ArrayList<DbAutoBackupFile> newTasks = new ArrayList<DbAutoBackupFile>(maxConcurrentTasks);
        for (int i = 0; i < maxConcurrentTasks; i++) {
            DbAutoBackupFile backupFile = taskPool.acquireNextFile();
            // The pool may run out early, so newTasks can hold fewer than maxConcurrentTasks
            // files.
            if (backupFile == null) {
                // 备份文件没找到了
                break;
            }
            newTasks.add(backupFile);
        }

        // An empty pool ends the run at once as idle, without ever passing through status 2.
        if (newTasks.size() == 0) {
            XLLog.info(TAG, "没有找到需要备份的文件，备份完成");

            // 所有文件上传完成
            publishStatus(1);
            return;
        }

        // Status becomes 2 before any uploader is queued, so isBackuping is already true when the
        // first upload completes.
        publishProgress(taskPool.getCompletedCount(), taskPool.getTotalCount(), "", "");
        for (DbAutoBackupFile file : newTasks) {
            uploadTask(file);
        }
    }

    private int maxConcurrentTasks = 1;
    /**
     * Uploaders in flight: added in uploadTask, removed in onUploadFinished, cancelled and cleared
     * by stop.
     */
    ArrayList<AutoBackupFileUploader> runningUploaders = new ArrayList<>(5);

    /**
     * One listener is shared by all uploaders of this device.
     */
    private UploadFileListener uploadListener = new UploadStatusListener(this);

    /**
     * Keeps the number of uploads in flight steady by starting one replacement per finished
     * upload. For example, with four running and an empty pool, the first three finishes only
     * remove their uploader, and the fourth calls onAllFinished.
     */
    void onUploadFinished(AutoBackupFileUploader uploader) {
        taskPool.markComplete(uploader.getUploadPos());

        XLLog.d(TAG, "任务完成，" + taskPool.getCompletedCount() + "/" + taskPool.getTotalCount() + ",fileId：" + uploader.getUploadPos() + ", path:" + uploader.getLocalFilePath());

        publishProgress(taskPool.getCompletedCount(), taskPool.getTotalCount(), uploader.queryBackupStatus
                (), uploader.checkLocalFile()
        );

        // The last backup time per user and hardware version is updated after every file, not only
        // at the end of the run.
        AutoBackupConfig.getInstance().setLastBackupTime(user.userId, device.getHardwareVersion(), System.currentTimeMillis());

        runningUploaders.remove(uploader);
        DbAutoBackupFile backupFile = taskPool.acquireNextFile();
        if (backupFile != null) {
            XLLog.info(TAG, "下一个任务, fileId:" + backupFile.getFileId());
            uploadTask(backupFile);
        } else if (runningUploaders.size() == 0) {
            XLLog.info(TAG, "mRunningTasks 无运行中任务了，全部完成:");
            onAllFinished();
        }
    }

    /**
     * Idle is published before the pending retry is checked, because retryBackup refuses to run
     * while the status is 2.
     */
    private void onAllFinished() {
        publishStatus(1);
        synchronized (retryPending) {
            // getAndSet clears the flag, so any number of retries requested during one run trigger
            // exactly one retryBackup.
            if (retryPending.getAndSet(false)) {
                retryBackup();
            }
        }
    }

    // 状态: -2 出错, 0 准备中, 1 空闲, 2 备份中
    private AtomicInteger status = new AtomicInteger(1);


    private void uploadTask(DbAutoBackupFile backupFile) {


        // The uploader captures the current stopCount; uploaders created before a stop hold a
        // smaller value than those created after it.
        AutoBackupFileUploader uploader = new AutoBackupFileUploader(device, backupFile.getPath(), pathHelper
                .getSaveFilePath(backupFile.getPath()), stopCount.get());

        XLLog.d(TAG, "提交任务：" + backupFile.getFileId() + ", filepath:" + backupFile.getPath());
        uploader.setUploadPos(backupFile.getFileId());
        // Carries the size the content provider reported for this file.
        uploader.setAlternativeFileSize(backupFile.getContentProviderFileSize());
        uploader.setListener(uploadListener);
        // Tracked before queueing, so stop can cancel it.
        runningUploaders.add(uploader);

        UploadRequestQueue.add(uploader);
    }

    @Override
    public void stop() {
        XLLog.d(TAG, "into stop()");
        // Stopping while idle does nothing; from error or preparing it still bumps stopCount and
        // publishes idle.
        if (status.get() == 1) {
            return;
        }


        // The increment, the cancels and the clear run under one lock, so concurrent stop calls
        // do not interleave.
        synchronized (stopCount) {
            stopCount.addAndGet(1);
            for (SingleFileUploader uploader : runningUploaders) {
                uploader.cancel();
            }
            runningUploaders.clear();
            publishStatus(1);
        }
    }

    @Override
    public void changeDevice(XLDevAIDL dev) {
        XLLog.info(TAG, "changeDevStatus");
        try {
            // A device in special mode stops the backup and reports cause 2, which leaves status
            // -2.
            if (dev.isSpecialMode()) {
                stop();
                publishError(new UploadErrorCause(2, "设备离线，备份中止"));
                return;
            }
            XLDevice converted = XLDevAIDL.DeviceConverter.convert(dev);
            // On a failed conversion the previous device stays in place and nothing is stopped.
            if (converted == null) {
                XLLog.error(TAG, "changeDevStatus, XLDevAIDL -> XLDevice fail");
                return;
            }
            device = converted;
            // stop always leaves status 1, so start(null) is accepted; it is only called when a
            // network is available, and otherwise the device waits idle.
            stop();
            if(NetworkUtil.isNetworkAvailable(context)){
                start(null);
            }

            return;
        } catch (Exception e) {
            XLLog.error(TAG, "changeDevStatus, ERROR， Exception:" + e);
            return;
        }
    }

    @Override
    public void restart(XLDevConfig config) {
        // stop leaves status 1, which start accepts.
        stop();
        // A non-null config skips the config fetch and loads only update info.
        start(config);
    }

    void publishStatus(int newStatus) {
        XLLog.d(TAG, "publishStatus: " + newStatus);
        // The status is set before posting, so a subscriber that queries isBackuping sees the new
        // value.
        status.set(newStatus);
        BackupStatusEvent sEv = new BackupStatusEvent(device.getHardwareVersion(), newStatus);
        postStatus(sEv);
    }

    void publishError(UploadErrorCause cause) {
        XLLog.d(TAG, "publishError ");
        // Status -2 is a state from which start can start again.
        status.set(-2);
        // Error events carry the cause rather than a status number.
        BackupStatusEvent statusEvent = new BackupStatusEvent(device.getHardwareVersion(), cause);
        postStatus(statusEvent);
    }

    private void publishProgress(int completedCount, int totalCount, String remoteFilePath, String localFilePath) {
        XLLog.d(TAG, "publishBackupProgress ");
        // Every progress report forces status 2.
        status.set(2);
        BackupStatusEvent statusEvent = new BackupStatusEvent(device.getHardwareVersion(), 2, completedCount, totalCount, remoteFilePath, localFilePath);
        postStatus(statusEvent);
    }

    private void postStatus(BackupStatusEvent se) {
        lastStatusEvent = se;
        // XLAutoBackupService receives this through its onEvent and forwards it to the remote
        // listener.
        EventBus.getDefault().post(se);
    }

}
