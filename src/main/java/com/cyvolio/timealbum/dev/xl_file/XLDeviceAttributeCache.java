/*
 * Keeps per-device counts of images, videos, downloaded files, backed-up files and album photos,
 * plus a remote-download summary, and tells listeners of changes by posting an IndexedTextEvent
 * with the device's hardware version and an ATTRIBUTETYPE code on the default EventBus. The update
 * methods only start device requests; values arrive later through the callback and action classes,
 * which call the package-private setters. Each count setter posts only when the value actually
 * changes. The backup and photo requests are subscribed on a single-thread scheduler and observed
 * on the Android main thread, while updateRemoteDownloadInfo is handed a task list response
 * directly and posts on every call.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetPhotoAlbumRequest;
import com.cyvolio.timealbum.event.IndexedTextEvent;
import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 存储设备的属性缓存数据
 */
public class XLDeviceAttributeCache {

    /**
     * Codes carried in IndexedTextEvent to name the value that changed.
     */
    public static final int ATTRIBUTETYPE_IMAGECOUNT = 1;

    public static final int ATTRIBUTETYPE_VIDEOCOUNT= 2;

    public static final int ATTRIBUTETYPE_DOWNLOADEDFILECOUNT = 3;

    public static final int ATTRIBUTETYPE_BACKUPEDFILECOUNT = 4;

    public static final int ATTRIBUTETYPE_REMOTEDOWNLOADCOUNT = 5;
    public static final int ATTRIBUTETYPE_MY_PHOTO_COUNT = 6;
    public static String TAG = XLDeviceAttributeCache.class.getSimpleName();
    private int mImageCount = 0;

    private int mVideoCount = 0;

    private int mDownloadedFileCount = 0;

    private int mBackupedFileCount = 0;

    private int mMyPhotoCount = 0;

    private RemoteDownloadInfo mRemoteDownloadInfo;

    private int mRemoteDownloadingCount = 0;

    private int mRemoteDownloadFailed = 0;

    /**
     * Serial number returned by the latest requestRealVideos call; VideoCountCallback compares
     * each reply's serialNo with it, so replies to earlier requests are ignored.
     */
    int mVideoCountRequestId = 0;

    /**
     * One worker thread shared by the backup and photo requests, so their subscription work runs
     * one at a time off the main thread.
     */
    Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Summary built by updateRemoteDownloadInfo; a new instance starts with totalSize 1, and later
     * updates carry totalSize and totalDownloaded over from the previous instance.
     */
    public class RemoteDownloadInfo {
        public long speedCount;//实时下载速度
        public long lixianVipSpeedCount;//VIP优先下载速度
        public long totalSize;//下载任务的总大小
        public long totalDownloaded;//任务总的下载量
        public int waitingCount;//等待中下载任务数量
        public int runningCount;//正在下载中任务数量
        public int completedCount;//已完成任务数量
        public int otherCount;//其他任务数量
        public List<TaskInfo> tasks;

        public RemoteDownloadInfo() {
            totalSize = 1;
        }
    }

    private XLDevice mDevice = null;

    /**
     * The device must not be null: every setter and update method dereferences it.
     */
    public XLDeviceAttributeCache(XLDevice device) {
        mDevice = device;
    }

    public int getImageCount() {
        return mImageCount;
    }

    /**
     * Package-private and called by ImageCountCallback; like the other setters it skips the event
     * when the value is unchanged, so repeated identical results post nothing.
     */
    final void setImageCount(int imagecount) {
        if (mImageCount != imagecount) {
            mImageCount = imagecount;

            EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_IMAGECOUNT));
        }
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    final void setVideoCount(int videocount) {
        if (mVideoCount != videocount) {
            mVideoCount = videocount;

            EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_VIDEOCOUNT));
        }
    }

    public int getDownloadedFileCount() {
        return mDownloadedFileCount;
    }

    final void setDownloadedFileCount(int downloadedcount) {
        if (mDownloadedFileCount != downloadedcount) {
            mDownloadedFileCount = downloadedcount;

            EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_DOWNLOADEDFILECOUNT));
        }
    }

    public int getBackupedFileCount() {
        return mBackupedFileCount;
    }

    final void setBackupedFileCount(int backupcount) {
        if (mBackupedFileCount != backupcount) {
            mBackupedFileCount = backupcount;

            EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_BACKUPEDFILECOUNT));
        }
    }

    public int getMyPhotoCount() {
        return mMyPhotoCount;
    }

    final void setMyPhotoCount(int myPhotoCount) {
        if (mMyPhotoCount != myPhotoCount) {
            mMyPhotoCount = myPhotoCount;

            EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_MY_PHOTO_COUNT));
        }
    }

    public void updateMyPhotoCount() {
        XLLog.info(TAG, "updateMyPhotoCount");
        Action1 onSuccess = new MyPhotoCountAction(this);

        Action1 onError = new MyPhotoCountErrorAction(this);

        // The result goes to MyPhotoCountAction on success or MyPhotoCountErrorAction on failure.
        mDevice.getPhotoAlbum("/", DevGetPhotoAlbumRequest.PhotoAlbumMode.OnlyCount)
                .subscribeOn(mScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);

    }

    public RemoteDownloadInfo getRemoteDownloadInfo() {
        return mRemoteDownloadInfo;
    }

    /**
     * Two modes: with no earlier summary, or one whose task list is empty, the totals are rebuilt
     * from this response alone; otherwise they are updated from the difference between this
     * response and the previous task list. Both modes drop completed tasks from the stored list
     * and recount the running, waiting, completed and other tallies from scratch.
     */
    public void updateRemoteDownloadInfo(RemoteDownloadTaskListResponse response) {
        if (mRemoteDownloadInfo == null || mRemoteDownloadInfo.tasks.size() == 0) {
            mRemoteDownloadInfo = new RemoteDownloadInfo();
            List<TaskInfo> tasks = response.getTasks();
            for (int i = tasks.size() - 1; i >= 0; i -= 1) {//使用这种遍历方式，可以删除tasks中的任务也不会影响遍历
                TaskInfo taskInfo = tasks.get(i);
                int taskState = taskInfo.getState();
                if (taskState == 9 || taskState == 10) {
                    mRemoteDownloadInfo.runningCount++;
                    if (taskInfo.getSize() > 0) {
                        mRemoteDownloadInfo.totalSize += taskInfo.getSize();
                        // Progress is taken as a share of 10000: size 50000 with progress 2500
                        // adds 50000 / 10000 × 2500 = 12500. Dividing first truncates, so a size
                        // below 10000 adds nothing.
                        mRemoteDownloadInfo.totalDownloaded += (taskInfo.getSize() / 10000) * (taskInfo.getProgress());
                    } else {
                        // A running or waiting task of size 0 or less is dropped from the stored
                        // list but still counted.
                        tasks.remove(i);
                    }
                } else if (taskState == 0 || taskState == 8 || taskState == 37) {
                    mRemoteDownloadInfo.waitingCount++;
                    if (taskInfo.getSize() > 0) {
                        mRemoteDownloadInfo.totalSize += taskInfo.getSize();
                        mRemoteDownloadInfo.totalDownloaded += (taskInfo.getSize() / 10000) * (taskInfo.getProgress());
                    } else {
                        tasks.remove(i);
                    }
                } else if (taskState == 12 || taskState == 38) {
                    mRemoteDownloadInfo.completedCount++;
                    tasks.remove(i);
                } else {
                    mRemoteDownloadInfo.otherCount++;
                }
            }

            mRemoteDownloadInfo.speedCount = response.speedCount;
            mRemoteDownloadInfo.lixianVipSpeedCount = response.lixian_vip_speedCount;
            mRemoteDownloadInfo.tasks = tasks == null ? new ArrayList<TaskInfo>() : tasks;
        } else {
            // Each incoming task is paired with the old entry of the same id, and the progress
            // gained since then is added to the carried-over totalDownloaded.
            List<TaskInfo> tasks = response.getTasks();
            //标记mRemoteDownloadInfo.tasks是否被tasks的数据匹配过
            boolean[] hasFindTasks = new boolean[mRemoteDownloadInfo.tasks.size()];

            for (int i = 0; i < hasFindTasks.length; i++) {
                hasFindTasks[i] = false;
            }

            RemoteDownloadInfo remoteDownloadInfo = new RemoteDownloadInfo();
            remoteDownloadInfo.speedCount = response.speedCount;
            remoteDownloadInfo.lixianVipSpeedCount = response.lixian_vip_speedCount;
            // Both totals accumulate across calls, whereas the four tallies below start again at
            // 0.
            remoteDownloadInfo.totalSize = mRemoteDownloadInfo.totalSize;
            remoteDownloadInfo.totalDownloaded = mRemoteDownloadInfo.totalDownloaded;

            for (int i = tasks.size() - 1; i >= 0; i--) {
                TaskInfo taskInfo = tasks.get(i);
                String taskId = taskInfo.getId();
                int taskState = taskInfo.getState();
                int index = indexOfRemoteDownloadInfo(taskId, hasFindTasks);

                if (index == -1) {//说明这是一个新添加的任务
                    if (taskState == 9 || taskState == 10 || taskState == 0 ||
                            taskState == 8 || taskState == 37) {
                        // A new running or waiting task adds its size and current progress; new
                        // tasks in other states add nothing.
                        remoteDownloadInfo.totalSize += taskInfo.getSize();
                        remoteDownloadInfo.totalDownloaded += (taskInfo.getSize() / 10000) * (taskInfo.getProgress());
                    }
                } else {
                    if (taskState == 12 || taskState == 38) {
                        // A matched task that is now completed adds what remained at the last
                        // call: size 50000 with old progress 8000 adds 5 × 2000 = 10000.
                        remoteDownloadInfo.totalDownloaded += (taskInfo.getSize() / 10000) * (10000 - mRemoteDownloadInfo.tasks.get(index).getProgress());
                    } else {
                        // Otherwise only the change is added: size 50000 moving from progress 2000
                        // to 3000 adds 5000, and a drop in progress subtracts.
                        remoteDownloadInfo.totalDownloaded += (taskInfo.getSize() / 10000) * (taskInfo.getProgress() - mRemoteDownloadInfo.tasks.get(index).getProgress());
                    }
                }

                if (taskState == 9 || taskState == 10) {
                    remoteDownloadInfo.runningCount++;
                    // Here only a negative size drops the task; unlike the first mode, a size of 0
                    // stays in the list.
                    if (taskInfo.getSize() < 0) {
                        tasks.remove(i);
                    }
                } else if (taskState == 0 || taskState == 8 || taskState == 37) {
                    remoteDownloadInfo.waitingCount++;
                    if (taskInfo.getSize() < 0) {
                        tasks.remove(i);
                    }
                } else if (taskState == 12 || taskState == 38) {
                    remoteDownloadInfo.completedCount++;
                    tasks.remove(i);
                } else {
                    remoteDownloadInfo.otherCount++;
                }
            }

            remoteDownloadInfo.tasks = tasks == null ? new ArrayList<TaskInfo>() : tasks;

            for (int i = 0; i < hasFindTasks.length; i++) {
                if (!hasFindTasks[i]) {//未匹配到的旧任务按已完成计入总下载量
                    remoteDownloadInfo.totalDownloaded += (mRemoteDownloadInfo.tasks.get(i).getSize() / 10000) * (10000 - mRemoteDownloadInfo.tasks.get(i).getProgress());
                }
            }

            // Clears the previous list in place before replacing the summary, so an object
            // obtained earlier from getRemoteDownloadInfo now shows no tasks.
            mRemoteDownloadInfo.tasks.clear();

            mRemoteDownloadInfo = remoteDownloadInfo;
        }

        // Posted after every call in either mode, even when no value changed.
        EventBus.getDefault().post(new IndexedTextEvent(mDevice.getHardwareVersion(), ATTRIBUTETYPE_REMOTEDOWNLOADCOUNT));

    }

    /**
     * Returns the index of the first old task with this id not yet matched, marking it, or -1.
     * Marking lets duplicate ids pair with different old entries: if old entries 0 and 2 both have
     * id x, two incoming tasks with id x take 0 and then 2.
     */
    private int indexOfRemoteDownloadInfo(String id, boolean[] hasFindTasks) {
        int index = -1;
        for (int i = 0; i < mRemoteDownloadInfo.tasks.size(); i++) {
            if (hasFindTasks[i] || !mRemoteDownloadInfo.tasks.get(i).getId().equals(id)) {
                continue;
            } else {
                hasFindTasks[i] = true;
                index = i;
                break;
            }
        }

        return index;
    }

    public void updateImageCount() {
        XLLog.info(TAG, "updateImageCount");
        // The listing's result is handled by ImageCountCallback.
        mDevice.requestFileList(2, 0, 0, true, XLFileBase.RequestCode.IMAGE_COUNT_CODE, 0, 0, true, 0, new ImageCountCallback(this));
    }

    public void updateVideoCount() {
        XLLog.info(TAG, "updateVideoCount");
        mVideoCountRequestId = mDevice.requestRealVideos(
                0,
                0, 0, 0, -1, XLFileBase.RequestCode.VIDEO_COUNT_CODE, 0, new VideoCountCallback(this));
    }

    public void updateBackupedFileCount() {
        XLLog.info(TAG, "updateBackupedFileCount");
        Action1 onSuccess = new BackupFileCountAction(this);

        Action1 onError = new BackupFileCountErrorAction(this);

        // The result goes to BackupFileCountAction, or to BackupFileCountErrorAction on failure,
        // on the main thread.
        mDevice.getBackupFiles(0, 0, null)
                .subscribeOn(mScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    public void updateDownloadedFileCount() {
        XLLog.info(TAG, "updateDownloadedFileCount");
        // The result is handled by DownloadedFileCountCallback.
        mDevice.requestDownloadFiles(0, 0, 0, new DownloadedFileCountCallback(this));
    }
}
