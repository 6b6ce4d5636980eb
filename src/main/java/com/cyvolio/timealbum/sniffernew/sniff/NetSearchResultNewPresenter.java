/*
 * Keeps the sniff result screen's remote download task counter current by polling the current
 * device's task list. fetchRemoteDownloadTaskCnt shows 0 and retries after 1 s while the device
 * can't be used; otherwise it shows the cached count and, when asked and not paused, requests a
 * fresh list and keeps the returned cookie. The matching RemoteDownloadTaskListEvent updates the
 * device's attribute cache and schedules the next poll 5 s later, while an attribute-change event
 * only redisplays the cache. The activity drives it through onResume, onPause and onDestroy.
 */
package com.cyvolio.timealbum.sniffernew.sniff;

import android.os.Handler;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.DeviceAttributeChangeEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

/**
 * 嗅探下载页面:presenter
 */
public class NetSearchResultNewPresenter {

    private static String TAG = NetSearchResultNewPresenter.class.getSimpleName();

    private SniffResultActivity mActivity;
    /**
     * Cookie of the last task list request made here; events carrying any other cookie were
     * requested elsewhere.
     */
    private int mRemoteDownloadlingListCookie;
    private Handler mTimerHandler;
    private Runnable mTimerRunnable;
    /**
     * True between onPause and onResume. While it is set, the timer runnable does nothing and no
     * request is sent, so the poll chain stops until onResume restarts it.
     */
    boolean isPause;

    public NetSearchResultNewPresenter(SniffResultActivity activity) {
        mActivity = activity;
        registerEventBus();
        initTimer();
    }

    private void registerEventBus() {
        EventBusUtil.register(this);
    }

    private void unRegisterEventBus() {
        if (EventBusUtil.isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
    }

    private void initTimer() {
        mTimerHandler = new Handler();
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPause) {
                    fetchRemoteDownloadTaskCnt(true);
                }

            }
        };
    }

    public void onEventMainThread(RemoteDownloadTaskListEvent ev) {
        XLLog.d(TAG, "onEventMainThread(RemoteDownloadTaskListEvent ev)");
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device, only a reply to this presenter's own request triggers a refetch, which
        // shows 0 and schedules the 1 s retry.
        if (dev == null) {
            if (mRemoteDownloadlingListCookie == ev.getCookie()) {
                fetchRemoteDownloadTaskCnt(true);
            }
            return;
        }
        if (mRemoteDownloadlingListCookie != ev.getCookie()) {
            // 不是自己发起的远程下载请求，不予处理
            return;
        }
        // Only a reply with no error, a body and rtn 0 refreshes the cache; failed replies still
        // reschedule the poll below.
        if (ev.getErrorCode() == 0 && ev.response != null) {
            if (ev.response.getRtn() == 0) {
                // 更新打开新增加的远程下载任务的界面的任务计数器
                dev.getAttributeCache().updateRemoteDownloadInfo(ev.response);
            }
        }
        // Removing first keeps at most one pending poll on the handler.
        mTimerHandler.removeCallbacks(mTimerRunnable);

        // 5s轮询一次远程下载任务列表情况
        mTimerHandler.postDelayed(mTimerRunnable, 5000);
    }

    public void onEventMainThread(DeviceAttributeChangeEvent ev) {
        XLLog.d(TAG, "onEventMainThread(DeviceAtrributeChangeEvent ev)");
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null) {
            return;
        }
        if (!dev.getDeviceId().equals(ev.getDeviceId())) {
            return;
        }

        // Attribute type 5 redisplays the count from the cache without sending a request; other
        // types are ignored.
        switch (ev.getAttributeType()) {
            case 5:
                fetchRemoteDownloadTaskCnt(false);
                break;
            default:
                break;
        }
    }

    public void fetchRemoteDownloadTaskCnt(boolean isNeedRegisterEventBus) {
        // Each failed check below shows 0 and leaves isNeedWait true, which schedules a 1 s retry;
        // only a present, enabled, online, healthy device with a logged-in user clears it.
        boolean isNeedWait = true;
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        if (dev == null) {
            // 没有设备，远程任务计数为0
            mActivity.setRemoteDownloadTaskCount(0);
        } else if ((dev.getDisableFlags() & XLDevice.DISABLE_REMOTE_DOWNLOAD) != 0) {
            // 远程任务中心已经被禁用，远程任务计数为0
            mActivity.setRemoteDownloadTaskCount(0);
        } else if (!dev.isOnline()) {
            // 设备是脱机状态，远程任务计数为0
            mActivity.setRemoteDownloadTaskCount(0);
        } else if (!dev.isHealthReady()) {
            // 本地与设备的网络情况不好，远程任务计数为0
            mActivity.setRemoteDownloadTaskCount(0);
        } else if (!LoginHelper.getInstance().isLoggedIn()) {
            // 远程账户没有登录任务中心，远程任务计数为0
            mActivity.setRemoteDownloadTaskCount(0);
        } else {
            isNeedWait = false;
        }

        if (isNeedWait) {
            mTimerHandler.removeCallbacks(mTimerRunnable);

            // 条件不满足时，1s轮询一次远程下载任务列表情况
            mTimerHandler.postDelayed(mTimerRunnable, 1000);
        } else {
            // 更新打开新增加的远程下载任务的界面的任务计数器
            XLDeviceAttributeCache.RemoteDownloadInfo remoteDownloadInfo = dev.getAttributeCache().getRemoteDownloadInfo();
            if (remoteDownloadInfo == null) {
                mActivity.setRemoteDownloadTaskCount(0);
            } else {
                // The shown count is the sum of four cached counts: 2 downloading, 1 waiting, 0
                // paused and 3 failed shows 6.
                mActivity.setRemoteDownloadTaskCount(
                        remoteDownloadInfo.downloadingCount + remoteDownloadInfo.waitingCount + remoteDownloadInfo.pausedCount
                                + remoteDownloadInfo.failedCount);
            }

            // Only a new request leads to a RemoteDownloadTaskListEvent and the 5 s reschedule, so
            // when this is skipped this path queues no further poll.
            if (isNeedRegisterEventBus && !isPause) {
                mRemoteDownloadlingListCookie = RemoteDownloadManger.getInstance().requestTaskList("MainPresenterImpl");
            }

        }
    }

    public void onDestroy() {
        // Unregistering stops further events from reaching this presenter once the activity
        // reference is cleared.
        unRegisterEventBus();
        mActivity = null;
    }

    public void onResume() {
        // Clears the pause flag first so the fetch below may send a request and restart the poll
        // chain.
        isPause = false;
        fetchRemoteDownloadTaskCnt(true);
    }

    public void onPause() {
        isPause = true;
    }
}
