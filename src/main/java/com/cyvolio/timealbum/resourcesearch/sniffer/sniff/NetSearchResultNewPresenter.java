/*
 * Keeps the activity's download-task count current with a polling loop driven by a Handler on the
 * constructing thread. refreshRemoteDownloadCount takes one of two paths. It either shows the
 * device's cached remote counts and, when asked and not paused, queries the server and keeps the
 * returned cookie, or it shows the local cached-task count and reschedules itself. The server
 * reply comes back as a bus event. Only an event with the matching cookie updates the device cache
 * and schedules the next refresh through RefreshRunnable. onPause sets paused, which ends the loop
 * at its next tick, and onResume restarts it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.os.Handler;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.IndexedTextEvent;
import com.cyvolio.timealbum.event.RemoteDownloadTaskListEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.CachedDownloadTaskManager;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class NetSearchResultNewPresenter {
    private static String TAG = NetSearchResultNewPresenter.class.getSimpleName();
    private SniffResultActivity activity;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Cookie from the last queryTaskList call; task-list events carrying any other cookie are
     * ignored.
     */
    private int downloadCookie;
    boolean paused;

    public NetSearchResultNewPresenter(SniffResultActivity activity) {
        this.activity = activity;
        registerEventBus();
        initHandlerAndRunnable();
    }

    private void registerEventBus() {
        EventBusUtil.register(this);
    }

    private void unregisterEventBus() {
        if (EventBusUtil.isRegistered(this))
            EventBusUtil.unregister(this);
    }

    private void initHandlerAndRunnable() {
        // The no-argument Handler binds to the constructing thread's Looper, so the presenter has
        // to be built on a thread that has one.
        handler = new Handler();
        refreshRunnable = new RefreshRunnable(this);
    }

    public void onEventMainThread(RemoteDownloadTaskListEvent ev) {
        XLLog.d(TAG, "onEventMainThread(RemoteDownloadTaskListEvent ev)");

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            // With no current device, a matching reply only triggers another refresh, which lands
            // in the local-cache branch.
            if (downloadCookie == ev.getCookie()) {
                refreshRemoteDownloadCount(true);
            }
            return;
        }

        if (downloadCookie != ev.getCookie()) {
            return;
        }
        // The device cache is updated only on a clean reply, but the next poll, 5000 ms later, is
        // scheduled even after errors; removing first leaves a single pending refresh.
        if (ev.getErrorCode() == 0 && ev.taskList != null && ev.taskList.getRtn() == 0) {
            device.getAttributeCache().updateRemoteDownloadInfo(ev.taskList);
        }
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 5000);
    }

    public void onEventMainThread(IndexedTextEvent ev) {
        XLLog.d(TAG, "onEventMainThread(DeviceAtrributeChangeEvent ev)");
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        if (!device.getHardwareVersion().equals(ev.getText())) {
            return;
        }
        // Only index 5 is acted on, and it redraws from the cache without a server query.
        switch (ev.getIndex()) {
            case 5:
                refreshRemoteDownloadCount(false);
                break;
        }
    }

    public void refreshRemoteDownloadCount(boolean fetchFromServer) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        boolean fetchFromDb = true;

        // Any failed check shows 0 and then takes the local-cache branch below, whose count
        // replaces that 0.
        if (device == null) {
            activity.setTaskCount(0);
        } else if ((device.getOperationFlags() & XLDevice.FLAG_BIT30) != 0) {
            activity.setTaskCount(0);
        } else if (!device.isLocalOnlyMode()) {
            activity.setTaskCount(0);
        } else if (!device.isRemoteAndFlagSet()) {
            activity.setTaskCount(0);
        } else if (LoginHelper.getInstance().getUserInfo().isEmpty()) {
            activity.setTaskCount(0);
        } else {
            fetchFromDb = false;
        }

        if (!fetchFromDb) {
            XLDeviceAttributeCache.RemoteDownloadInfo remoteDownloadInfo = device.getAttributeCache().getRemoteDownloadInfo();
            if (remoteDownloadInfo == null) {
                activity.setTaskCount(0);
            } else {
                // Shows the sum of the four cached counters; for example, 2 completed, 1 waiting,
                // 1 running and 0 other gives 4.
                activity.setTaskCount(remoteDownloadInfo.completedCount + remoteDownloadInfo.waitingCount + remoteDownloadInfo.runningCount + remoteDownloadInfo.otherCount);
            }

            if (fetchFromServer && !paused) {
                downloadCookie = RemoteDownloadManger.getInstance().queryTaskList("MainPresenterImpl");
            }
        } else {
            // Polls every 3000 ms while cached tasks exist and every 1000 ms when there are none.
            handler.removeCallbacks(refreshRunnable);
            int count = CachedDownloadTaskManager.getInstance().getCachedTasks().size();
            if (count != 0) {
                handler.postDelayed(refreshRunnable, 3000);
            } else {
                handler.postDelayed(refreshRunnable, 1000);
            }
            activity.setTaskCount(count);
        }
    }

    public void onDestroy() {
        unregisterEventBus();
        this.activity = null;
    }

    public void onResume() {
        paused = false;
        refreshRemoteDownloadCount(true);
    }

    public void onPause() {
        paused = true;
    }
}
