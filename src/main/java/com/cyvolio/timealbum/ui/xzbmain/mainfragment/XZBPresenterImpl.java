/*
 * Drives the main device screen: reads the current device and login state, turns them into status
 * codes, texts and counts for XZBMainView, and asks the device's attribute cache to update values
 * that come back later as events. The constructor registers on EventBus; onDestroy unregisters and
 * drops the view, after which the fetch methods that check view return early. onResume runs
 * fetchAllInfo. Task-list answers arrive as RemoteDownloadTaskListEvent and are matched by
 * requestCookie, and each matched answer reposts refreshRunnable five seconds later. While
 * isPaused is set, no new task-list query is sent.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceEvent;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.event.EmptyEvent;
import com.cyvolio.timealbum.event.IndexedTextEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutEvent;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XZBPresenterImpl implements XZBPresenter {
    private static final String TAG = "MainPresenterImpl";
    /**
     * Set to null by onDestroy; methods that check it do nothing once the screen is gone.
     */
    XZBMainView view;

    /**
     * Set by onPause and cleared by onResume; while true, fetchRemoteDownload renders cached data
     * but does not query the task list.
     */
    boolean isPaused = false;
    private Runnable refreshRunnable;
    private Handler handler;
    /**
     * Cookie of the latest task-list query; answers carrying another cookie are dropped, so an
     * older, slower answer cannot overwrite the newest one.
     */
    private int requestCookie;


    public XZBPresenterImpl(@NonNull XZBMainView view) {
        this.view = view;
        registerEventBus();
        initHandlers();
    }


    /**
     * Calls onAutoLogin only when the data is the exact string auto_login; null or any other type
     * is ignored.
     */
    private void handleAutoLogin(Object eventData) {
        if (eventData != null && eventData instanceof String) {
            if (TextUtils.equals((String) eventData, "auto_login")) {
                view.onAutoLogin();
            }
        }
    }

    /**
     * Pushes the display name through showMessage, and the avatar URL, nickname-or-id and VIP
     * level through showBanner.
     */
    private void refreshUserInfo() {
        if (view != null) {
            XZBUserInfo info = LoginHelper.getInstance().getUserInfo();
            view.showMessage(info.getDisplayName());
            view.showBanner(info.getImgUrl(), info.getNickNameOrUserId(), info.getVipLevel());
        }
    }

    private void initHandlers() {
        // A no-argument Handler binds to the looper of the thread that builds the presenter, so it
        // must be created on a looper thread; postDelayed runs there.
        handler = new Handler();
        refreshRunnable = new DelayedLoadTask(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus();
        view = null;
    }

    @Override
    public void onResume() {
        // Cleared before fetchAllInfo so the remote-download step inside it can send a fresh
        // task-list query.
        isPaused = false;
        fetchAllInfo();
        checkAutoRefresh();
        RemoteDownloadManger.getInstance().refreshLoginStatus("XZBPresenterImpl onResume");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        isPaused = true;
    }

    private void registerEventBus() {
        EventBusUtil.register(this);
    }

    private void unregisterEventBus() {
        // Guarded so that a repeated onDestroy leaves the bus untouched.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(IndexedTextEvent ev) {
        XLLog.d(TAG, "onEventMainThread(DeviceAtrributeChangeEvent ev)");
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Only events whose text equals the current device's hardware version are handled; with no
        // current device every event is dropped.
        if (currentDevice == null
                || !currentDevice.getHardwareVersion().equals(ev.getText())) {
            return;
        }

        // The index picks which count to redraw. Passing false redraws from the cache without
        // asking it to update again. Indices outside 1 to 6 are ignored.
        switch (ev.getIndex()) {
            case 1:
                // 更新图片数量
                fetchImageCount(false);
                break;
            case 2:
                // 更新视频数量
                fetchVideoCount(false);
                break;
            case 3:
                // 更新下载文件数量
                fetchDownloadedCount(false);
                break;
            case 4:
                // 更新备份文件数量
                fetchBackupedCount(false);
                break;
            case 5:
                // 更新远程任务数量
                fetchRemoteDownload(false);
                break;
            case 6:
                // 更新我的照片数量
                XLLog.d(TAG, "case XLDeviceAttributeCache.ATTRIBUTETYPE_MY_PHOTO_COUNT:  fetchMyPhotoCount(false)");
                fetchMyPhotoCount(false);
                break;
        }
    }


    // 刷新界面
    public void onEventMainThread(MineAboutEvent event) {
        view.refresh();
    }

    // 刷新远程任务界面
    public void onEventMainThread(final EmptyEvent ev) {
        fetchRemoteDownload(true);
    }

    public void onEventMainThread(RemoteDownloadTaskListEvent ev) {
        XLLog.d(TAG, "onEventMainThread(RemoteDownloadTaskListEvent ev)");
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null || requestCookie != ev.getCookie()) {
            // 只处理cookie相同的结果
            return;
        }
        // The cache takes the list only when both the event and the list report success; failed
        // answers still reschedule below.
        if (ev.getErrorCode() == 0 && ev.taskList != null &&
                ev.taskList.getRtn() == 0) {
            currentDevice.getAttributeCache().updateRemoteDownloadInfo(ev.taskList);
        }

        // Removing first keeps at most one pending run: two answers two seconds apart leave a
        // single run five seconds after the second.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 5000);
    }

    public void onEventMainThread(DeviceModeEvent ev) {
        XLLog.d(TAG, "onEventMainThread(DeviceStatusChangeEvent ev)");
        if (view == null || ev.getDevice() != XZBDeviceManager.getInstance().getCurrentDevice()) {
            // 只需要处理当前设备的状态改变
            return;
        }

        // Mode 16 re-fetches everything and enables refresh only when the device's scene index is
        // 1; mode 4096 redraws only the device status; other modes are ignored.
        if (ev.getMode() == 16) {
            XLLog.d(TAG, "设备的在线状态发生变化了");
            fetchAllInfo();
            view.setRefreshEnabled(ev.getDevice().getSceneIndex() == 1);
        } else if (ev.getMode() == 4096) {
            XLLog.d(TAG, "活磁盘空间发生变化");
            fetchDeviceStatus();
        }
    }


    public void onEventMainThread(DeviceEvent ev) {
        XLLog.d(TAG, "onEventMainThread(DevicePeerIdChangeEvent ev)");
        // 刷新远程下载状态
        if (ev.getToken() == null || ev.getToken().isEmpty()) {
            return;
        }
        refreshRemoteDownload();
    }

    public void onEventMainThread(CurrentDeviceChangeEvent ev) {
        if (view != null) {
            // 更新界面显示
            XLLog.d(TAG, "onEventMainThread(CurrentDeviceChangeEvent ev)" + ev);
            fetchAllInfo();
            // Change type 1 additionally refreshes the remote-download login status before the
            // view is updated.
            if (ev.mChangeType == 1) {
                RemoteDownloadManger.getInstance().refreshLoginStatus("XZBPresenterImpl device change");
            }
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            // With no current device the view switches to its no-device state; otherwise refresh
            // is enabled only for scene index 1.
            if (device == null) {
                view.showNoDevice();
            } else {
                view.setRefreshEnabled(device.getSceneIndex() == 1);
            }
        }
    }

    @Override
    public void onUserInfoChanged() {
        refreshUserInfo();
    }

    /**
     * User info is redrawn first. The remaining steps are independent refreshes that each look up
     * the current device or update state on their own.
     */
    private void fetchAllInfo() {
        XLLog.d(TAG, "fetchAllInfo enter");
        // 首先刷新个人信息
        onUserInfoChanged();
        fetchDeviceStatus();

        refreshVideoCount();

        refreshRemoteDownload();
        refreshDownloadedCount();
        fetchDeviceInfo();
        fetchUpdateState();
    }

    private void checkAutoRefresh() {
        if (view != null) {
            XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            // Content is shown only to a logged-in VIP; for anyone else the view is left as it is.
            if (!userInfo.isLoggedOut()) {
                if (userInfo.isVip()) {
                    view.showContent();
                }
            }
        }
    }

    @Override
    public void fetchUpdateState() {
        if (view == null) {
            return;
        }
        // Zips the app and device update checks so BothUpToDateCombiner gets both results
        // together. The work is subscribed on the io scheduler, and UpToDateCallback or
        // ErrorCallback receive the outcome on the main thread.
        Observable.zip(
                UpdateUtil.getInstance().checkUpdateState(), UpdateUtil.getInstance().checkDeviceUpdate(),
                new BothUpToDateCombiner(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new UpToDateCallback(this), new ErrorCallback(this));
    }

    @Override
    public void fetchDeviceStatus() {
        if (view == null) {
            return;
        }

        // The first matching case picks the status code. With no device, code 4 when logged out
        // and 1 otherwise. With a device, FLAG_BIT30 set gives 2, not local-only mode gives 3, and
        // a missing remote flag gives 4. Only the remaining case shows code 0 with total and used
        // space.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                view.showDownloadProgress(4, "--/--", 0, 0);
            } else {
                view.showDownloadProgress(1, "未关联设备", 0, 0);
            }
        } else {
            if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
                view.showDownloadProgress(2, "--/--", 0, 0);
            } else if (!device.isLocalOnlyMode()) {
                view.showDownloadProgress(3, "设备离线", 0, 0);
            } else if (!device.isRemoteAndFlagSet()) {
                view.showDownloadProgress(4, "--/--", 0, 0);
            } else {
                view.showDownloadProgress(0, "", device.getTotalSpace(), device.getUsedSpace());
            }
        }
    }

    @Override
    public void fetchImageCount() {
        // The interface version always asks the cache to update after drawing.
        fetchImageCount(true);
    }

    public void fetchImageCount(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        // A null device returns at once because the update step below would dereference it; the
        // other zero cases fall through and still request an update.
        if (device == null) {
            view.showToast("0");
            return;
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.showToast("0");
        } else if (device.isLocalOnlyMode() && !device.isRemoteAndFlagSet()) {
            view.showToast("0");
        } else {
            int count = device.getAttributeCache().getImageCount();
            view.showToast("" + count);
        }
        if (update) {
            device.getAttributeCache().updateImageCount();
        }
    }

    @Override
    public void refreshVideoCount() {
        fetchVideoCount(true);
    }

    /**
     * Same branch layout and zero rules as fetchImageCount, with the count sent as a string
     * through showOffline.
     */
    public void fetchVideoCount(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            view.showOffline(String.valueOf(0));
            return;
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.showOffline(String.valueOf(0));
        } else if (device.isLocalOnlyMode() && !device.isRemoteAndFlagSet()) {
            view.showOffline(String.valueOf(0));
        } else {
            int count = device.getAttributeCache().getVideoCount();
            view.showOffline(String.valueOf(count));
        }
        if (update) {
            device.getAttributeCache().updateVideoCount();
        }
    }

    @Override
    public void refreshRemoteDownload() {
        fetchRemoteDownload(true);
    }

    /**
     * Checks run in priority order and the first match sets the task-info code from 0 to 7. A
     * logged-out user with no device gets 6, but with a device gets 7 only after every device
     * check passes. Only a ready device with a logged-in user reaches the task summary, codes 8 to
     * 13.
     */
    public void fetchRemoteDownload(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                view.showTaskInfo(6, "未登录帐号", "点击登录帐号", 0);
            } else {
                view.showTaskInfo(0, "未关联设备", "点击去关联设备", 0);
            }
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.showTaskInfo(1, "正在初始化", "请等待设备初始化完毕", 0);
        } else if (device.isStatusUnknown()) {
            view.showTaskInfo(2, "未知状态 点击刷新", "请检查网络后重试", 0);
        } else if (!device.isLocalOnlyMode()) {
            view.showTaskInfo(3, "设备离线 点击刷新", "请检查网络后重试", 0);
        } else if (device.hasFlagM()) {
            view.showTaskInfo(4, "加载硬盘数据中", "请等待硬盘数据加载完毕", 0);
        } else if (device.isDiskMissing()) {
            view.showTaskInfo(5, "未连接硬盘", "请检查后重试", 0);
        } else if (!device.isRemoteAndFlagSet()) {
            view.showTaskInfo(6, "未连接硬盘", "请检查后重试", 0);
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            view.showTaskInfo(7, "未登录帐号", "点击登录帐号", 0);
        } else {
            // A query is sent only when update is true and the screen is not paused. Its cookie is
            // stored for matching the answer, and the summary below is drawn from whatever the
            // cache holds now.
            if (update) {
                if (!isPaused) {
                    requestCookie = RemoteDownloadManger.getInstance().queryTaskList(TAG);
                }
            }
            XLDeviceAttributeCache.RemoteDownloadInfo rdInfo = device.getAttributeCache().getRemoteDownloadInfo();
            // No device info cached yet: code 8 when no locally cached tasks exist, otherwise 13
            // with their count, for example 3 cached tasks.
            if (rdInfo == null) {
                int tmpTasksCount = CachedDownloadTaskManager.getInstance().getCachedTasks().size();
                if (tmpTasksCount == 0) {
                    view.showTaskInfo(8, "暂无任务", "点击查看已下载任务", 0);
                } else {
                    view.showTaskInfo(13, String.format("%d个任务正在创建中", tmpTasksCount), "点击查看详情", 0);
                }
            } else if (rdInfo.waitingCount != 0) {
                String msg = String.format("%d个任务正在下载中", rdInfo.waitingCount);
                String status = RemoteDownloadManger.getTaskStatusText(0,
                        rdInfo.speedCount, rdInfo.lixianVipSpeedCount);
                // Progress is the downloaded fraction of the total size: 250 of 1000 gives 0.25.
                float progress = (float) rdInfo.totalDownloaded / rdInfo.totalSize;
                view.showTaskInfo(9, msg, status, progress);
            } else if (rdInfo.runningCount != 0) {
                String msg = String.format("%d个任务暂停下载", rdInfo.runningCount);
                String status = "点击查看详情";
                float progress = (float) rdInfo.totalDownloaded / rdInfo.totalSize;
                view.showTaskInfo(10, msg, status, progress);
            } else if (rdInfo.completedCount != 0) {
                int cachedCount = CachedDownloadTaskManager.getInstance().countFailedTasks();
                // The failed total adds locally cached failed tasks: 2 from the device plus 1
                // cached shows 3.
                view.showTaskInfo(11, String.format("%d个任务下载失败", rdInfo.completedCount + cachedCount),
                        "点击查看详情", (float) rdInfo.totalDownloaded / rdInfo.totalSize);
            } else {
                // Every count is zero: code 12 when nothing is cached locally, otherwise the same
                // code 13 message as above.
                int tmpTasksCount = CachedDownloadTaskManager.getInstance().getCachedTasks().size();
                if (tmpTasksCount == 0) {
                    view.showTaskInfo(12, "暂无任务", "点击查看已下载任务", 0);
                } else {
                    view.showTaskInfo(13, String.format("%d个任务正在创建中", tmpTasksCount), "点击查看详情", 0);
                }
            }
        }
    }

    @Override
    public void refreshDownloadedCount() {
        fetchDownloadedCount(true);
    }

    @Override
    public void fetchDeviceInfo() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        // The feature check picks the counts shown: the my-photo count when enabled, otherwise the
        // backup and image counts, with setEmptyVisible following the same choice.
        if (AppConfig.isFeatureEnabled(device)) {
            view.setEmptyVisible(true);
            refreshMyPhotoCount();
        } else {
            view.setEmptyVisible(false);
            refreshBackupedCount();
            fetchImageCount();
        }
    }

    private void refreshMyPhotoCount() {
        fetchMyPhotoCount(true);
    }

    /**
     * Same zero rules as fetchImageCount; the count is sent as text ending in 项 through
     * setDeviceName, for example 7 gives 7项.
     */
    public void fetchDownloadedCount(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            view.setDeviceName(String.format("%d项", 0));
            return;
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.setDeviceName(String.format("%d项", 0));
        } else if (device.isLocalOnlyMode() && !device.isRemoteAndFlagSet()) {
            view.setDeviceName(String.format("%d项", 0));
        } else {
            int count = device.getAttributeCache().getDownloadedFileCount();
            view.setDeviceName(String.format("%d项", count));
        }
        if (update) {
            device.getAttributeCache().updateDownloadedFileCount();
        }
    }

    public void refreshBackupedCount() {
        fetchBackupedCount(true);
    }

    /**
     * Same zero rules again; the count is wrapped in parentheses, for example (4项), and sent
     * through showError.
     */
    public void fetchBackupedCount(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            view.showError(String.format("(%d项)", 0));
            return;
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.showError(String.format("(%d项)", 0));
        } else if (device.isLocalOnlyMode() && !device.isRemoteAndFlagSet()) {
            view.showError(String.format("(%d项)", 0));
        } else {
            int count = device.getAttributeCache().getBackupedFileCount();
            view.showError(String.format("(%d项)", count));
        }
        if (update) {
            device.getAttributeCache().updateBackupedFileCount();
        }
    }

    /**
     * Same zero rules for the my-photo count, wrapped in parentheses and sent through setTip.
     */
    public void fetchMyPhotoCount(boolean update) {
        if (view == null) {
            return;
        }

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            view.setTip(String.format("(%d项)", 0));
            return;
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            view.setTip(String.format("(%d项)", 0));
        } else if (device.isLocalOnlyMode() && !device.isRemoteAndFlagSet()) {
            view.setTip(String.format("(%d项)", 0));
        } else {
            int count = device.getAttributeCache().getMyPhotoCount();
            view.setTip(String.format("(%d项)", count));
        }
        if (update) {
            device.getAttributeCache().updateMyPhotoCount();
        }
    }


    public void onEventMainThread(LoginHelper.LoginSuccessEvent evt) {
        XLLog.d(TAG, "onLogin SUCCESS!");
        // 登录成功
        RemoteDownloadManger.getInstance().refreshLoginStatus("XZBPresenterImpl onLogin");
        if (view != null) {
            // VIP users get status 0, then the device status and remote-download summary are
            // redrawn for the new account.
            if (LoginHelper.getInstance().getUserInfo().isVip()) {
                view.setStatus(0);
            }
            fetchDeviceStatus();
            refreshRemoteDownload();
        }
    }

    public void onEventMainThread(LoginHelper.LogoutEvent evt) {
        XLLog.d(TAG, "onLogout!");
        // 注销成功
        refreshUserInfo();
        // After logout, the user info is redrawn and the view is set to status 8.
        view.setStatus(8);
    }

    public void onEventMainThread(final LoginHelper.UserInfoRefreshEvent evt) {
        // Only a refresh with error code 0 redraws the user info; VIP users also get status 0.
        if (evt.getErrorCode() == 0) {
            refreshUserInfo();
            if (LoginHelper.getInstance().getUserInfo().isVip()) {
                view.setStatus(0);
            }
        }
    }
}
