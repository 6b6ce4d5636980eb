/*
 * Singleton that polls devices and applies each result to the device model. start registers for
 * EventBus and screen on/off broadcasts, and lazily creates a shared one-thread scheduler and a
 * single-thread executor. It then schedules a PingTask on its own HandlerThread after one second
 * and builds the HeartBeatTask. onObtainDeviceStatus takes one poll result and updates online
 * state, status bits and address. It also informs the backup service of address changes, drops
 * partition data when a device goes offline, and posts DeviceListEvent. A device going from
 * offline to online queues a heart beat on the executor.
 */
package com.cyvolio.timealbum.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.PartitionDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.XL9RouterDevice;
import com.cyvolio.timealbum.event.DeviceListEvent;
import com.cyvolio.timealbum.event.DeviceStatusEvent;
import com.cyvolio.timealbum.event.app.ForegroundChangeEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XLDeviceHeartBeat {
    static final String TAG = XLDeviceHeartBeat.class.getSimpleName();
    /**
     * getPingInterval picks 30 s for remote devices and 120 s for local ones.
     */
    private static final long OFFLINE_PING_INTERVAL_MS = 120 * 1000;
    private static final long ONLINE_PING_INTERVAL_MS = 30 * 1000;
    private static final long INITIAL_DELAY_MS = 1000;
    private static final int DEFAULT_FLAG = 1;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, under the JVM's class
     * initialization lock.
     */
    private static class SingletonHolder {
        private static final XLDeviceHeartBeat INSTANCE = new XLDeviceHeartBeat();
    }

    /**
     * Static, so the one scheduler and executor are shared by every start call once created.
     */
    static ScheduledThreadPoolExecutor scheduler = null;
    private static ExecutorService executor = null;
    ScreenListener screenListener;

    public interface DeviceListListener {
        void onDevicesUpdated(List<DeviceInfo> devList);
    }

    private XLDeviceHeartBeat() {
    }

    public static XLDeviceHeartBeat getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private long getPingInterval(XLDevice dev) {
        return dev.isRemote() ? ONLINE_PING_INTERVAL_MS : OFFLINE_PING_INTERVAL_MS;
    }

    protected Runnable pingTask;

    Handler handler;

    private Runnable heartBeatTask;

    /**
     * Recomputed by setIsActive; true only when requested and the application is running and not
     * stopped.
     */
    boolean isActive = false;

    /**
     * triggerHeartBeat only ever sets this; while it stays true, further triggers are ignored.
     */
    boolean isBeatScheduled = false;

    public void start() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setIsActive(true);

        screenListener = new ScreenStateListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        Context context = TimeAlbumApplication.getInstance().getApplicationContext();
        BroadcastReceiver mScreenReceiver = new ScreenChangeBroadcast(screenListener);
        context.registerReceiver(mScreenReceiver, filter);

        // Double-checked creation under the class lock keeps concurrent start calls from making
        // two schedulers; the pool has one core thread.
        if (scheduler == null) {
            synchronized (XLDeviceHeartBeat.class) {
                if (scheduler == null) {
                    scheduler = new ScheduledThreadPoolExecutor(1);
                }
            }
        }
        if (executor == null) {
            synchronized (XLDeviceHeartBeat.class) {
                if (executor == null)
                    executor = Executors.newSingleThreadExecutor();
            }
        }

        // startPingThread needs the scheduler above, and createHeartBeatTask must run before any
        // triggerHeartBeat, which hands heartBeatTask to the executor.
        startPingThread();
        createHeartBeatTask();
    }

    private void startPingThread() {
        final Random random = new Random();

        // The HandlerThread is started before PingTask receives it; schedule runs the task once,
        // 1000 ms later.
        HandlerThread pingThread = new HandlerThread("pingthread");
        pingThread.start();
        pingTask = new PingTask(this, pingThread, random);
        scheduler.schedule(pingTask, INITIAL_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * bRet 0 means the status query succeeded; any other value takes the offline path.
     */
    final void onObtainDeviceStatus(XLDevice dev, int bRet, long status) {
        boolean bNotifyDeviceChange = false;
        boolean bNeedBeatSearch = false;
        List<DeviceStatusItem> itemList = new ArrayList<DeviceStatusItem>();// 用来发通知
        boolean bPatitionDeviceChanged = false;
        if (bRet == 0) {
            // 判断该设备状态是否发生改变
            if (dev.getOnlineState() == XLDevice.OnlineState.DEVICE_OFFLINE) {
                bNotifyDeviceChange = true;
                bNeedBeatSearch = true;
                dev.setOnlineState(XLDevice.OnlineState.DEVICE_ONLINE);
            }

            if (dev.getStatus() != status) {
                bNotifyDeviceChange = true;
                dev.onStatusChanged();
            }

            // dev.getStatus() still holds the previous status here; the new one is stored only in
            // the notify block. Masking the local-only, remote-only, sharing, upgrading and busy
            // bits compares the rest. For example, if only the busy bit flips, the masked values
            // stay equal and partitions are not reloaded.
            long devstatus_limit = status & ~XLDevice.DEVICE_STATE_LOCAL_ONLY & ~XLDevice.DEVICE_STATE_REMOTE_ONLY
                    & ~XLDevice.DEVICE_STATE_SHARING & ~XLDevice.DEVICE_STATE_UPGRADING & ~XLDevice.DEVICE_STATE_BUSY;
            long devstatus_old = dev.getStatus() & ~XLDevice.DEVICE_STATE_LOCAL_ONLY & ~XLDevice.DEVICE_STATE_REMOTE_ONLY
                    & ~XLDevice.DEVICE_STATE_SHARING & ~XLDevice.DEVICE_STATE_UPGRADING & ~XLDevice.DEVICE_STATE_BUSY;

            XLLog.log(TAG, "initHeartBeat onObtainDeviceStatus deviceid = " + dev.getDeviceId() + " oldstatus = "
                    + devstatus_old + " newstatus = " + devstatus_limit);
            if (devstatus_limit != devstatus_old) {
                bPatitionDeviceChanged = true;
                // 需要考虑是不是只是这个limit状态发生改变
                if ((dev.getStatus() & XLDevice.DEVICE_STATE_ROUTE_DISABLED) != 0) {
                    long restorestatus = dev.getStatus() & ~XLDevice.DEVICE_STATE_ROUTE_DISABLED;
                    dev.setStatus(restorestatus);
                }
            }

            XLDevice.DeviceAddress addr = dev.getAddress();
            int nRet = -1;
            // Remote devices compare against the remote address with an empty port, local ones
            // against ip and port. A result of 1 sends a list change with code 1 to the backup
            // service, 2 sends a device change, and any other value leaves the address as is.
            if (dev.isRemote()) {
                nRet = XLDevice.compareAddress(addr, true, dev.getRemoteAddress(), "");
            } else {
                nRet = XLDevice.compareAddress(addr, false, dev.getIp(), dev.getPort());
            }
            if (nRet == 1) {
                dev.setAddress(new XLDevice.DeviceAddress(dev.isRemote(),
                        dev.isRemote() ? dev.getRemoteAddress() : dev.getIp(), dev.getPort()));
                XLDeviceManager.getInstance().sendDevListChangeToBackupService(1, dev.isRemote(), dev.getDeviceId(),
                        dev.isRemote() ? dev.getRemoteAddress() : dev.getIp(), dev.getPort());
            } else if (nRet == 2) {
                dev.setAddress(new XLDevice.DeviceAddress(dev.isRemote(),
                        dev.isRemote() ? dev.getRemoteAddress() : dev.getIp(), dev.getPort()));
                XLDeviceManager.getInstance().sendDevChangeToBackupService(dev.isRemote(), dev.getDeviceId(),
                        dev.isRemote() ? dev.getRemoteAddress() : dev.getIp(), dev.getPort());
            }

        } else {
            // Every failure marks the device disconnected, offline and unavailable. Partition
            // cleanup and the status event run only while the stored status differs from
            // OFFLINE_STATUS, and the notify block then stores OFFLINE_STATUS, so repeated
            // failures do not repeat them.
            dev.setConnected(false);
            dev.setOnlineState(XLDevice.OnlineState.DEVICE_OFFLINE);
            dev.setAvailable(false);
            if (dev.getStatus() != XL9RouterDevice.OFFLINE_STATUS) {
                bNotifyDeviceChange = true;
                XLLog.log(TAG, "notifyDeviceStatusChange 删除分区脏数据");
                XLDeviceManager.getInstance().deletePartitionDevicesByRouterId(dev.getDeviceId());
                EventBus.getDefault().post(new DeviceStatusEvent(3, 1, dev.getDeviceId(), null));
            }
            XLDevice.DeviceAddress addr = dev.getAddress();
            if (addr != null) {
                // The address object is reset in place to UrlConfig.loopbackHost.
                if (addr.address.equals(UrlConfig.loopbackHost) == false) {
                    addr.address = UrlConfig.loopbackHost;
                }
            }
        }

        if (bNotifyDeviceChange) {
            XLLog.log(TAG, "initHeartBeat onObtainDeviceStatus bNotifyDeviceChange deviceid = " + dev.getDeviceId());
            // Success stores the polled status, failure stores OFFLINE_STATUS.
            long status_ret = bRet == 0 ? status : XL9RouterDevice.OFFLINE_STATUS;
            dev.setStatus(status_ret); // 进到此处，无论是error还是success都需要dev的状态给更新一下
            itemList.add(new DeviceStatusItem(dev.getDeviceId(), dev.getDeviceName(),
                    bRet == 0 ? XLDevice.OnlineState.DEVICE_ONLINE : XLDevice.OnlineState.DEVICE_OFFLINE));
            EventBus.getDefault().post(
                    new DeviceListEvent(5, 1, itemList,
                            dev.getDeviceId())); // 告诉设备状态改变了

            boolean bNotifyCurrentDevice = false;
            XLDevice curDevice = XLDeviceManager.getInstance().getCurrentDevice2();
            if (curDevice != null) {
                // A PartitionDevice counts as current when its router id matches this device's id.
                if (curDevice instanceof PartitionDevice) {
                    if (((PartitionDevice) curDevice).getRouterId().equals(dev.getDeviceId())) {
                        bNotifyCurrentDevice = true;
                    }
                } else {
                    if (curDevice.getDeviceId().equals(dev.getDeviceId())) {
                        bNotifyCurrentDevice = true;
                        XLLog.log(TAG, "initHeartBeat onObtainDeviceStatus bNotify CurrentDeviceChangeEvent deviceid = "
                                + dev.getDeviceId());
                    }
                }
            }

            // Partition-relevant bit changes reload the device's partitions through
            // PartitionChangeTask.
            if (bPatitionDeviceChanged) {
                notifyPartitionChange(dev, bNotifyCurrentDevice);
            } else {
                if (bNotifyCurrentDevice) {
                    XLLog.log(TAG, "initHeartBeat onObtainDeviceStatus post CurrentDeviceChangeEvent devicetotalsize = 0; deviceusedsize = 0");
                }
            }
        }

        // Runs after the notifications, so listeners already see the updated state.
        if (bNeedBeatSearch) {
            XLLog.log(TAG, "initHeartBeat onObtainDeviceStatus 离线变在线，发起近场搜索");
            triggerHeartBeat();
        }
    }

    private void notifyPartitionChange(XLDevice dev, boolean bNotifyCurrent) {
        XLLog.log(TAG, "notifyPartitionChange enter");
        dev.loadPartitions(new PartitionChangeTask(this, dev));
    }

    /**
     * Any stopped or non-running application forces false whatever bActive is.
     */
    private void setIsActive(boolean bActive) {
        isActive = bActive && TimeAlbumApplication.getInstance().isRunning()
                && !TimeAlbumApplication.getInstance().isAppStopped();

        XLLog.log(TAG, "setIsActive bActive = " + isActive);
    }

    /**
     * Requires start to have run; before that, executor and heartBeatTask are still null.
     */
    public void triggerHeartBeat() {
        if (!isBeatScheduled) {
            isBeatScheduled = true;
            executor.execute(heartBeatTask);
        }
    }

    private void createHeartBeatTask() {
        heartBeatTask = new HeartBeatTask(this);
    }

    public void onEvent(ForegroundChangeEvent event) {
        XLLog.log(TAG, "ForeGroundChangeEvent " + event.state);
        // Holding the instance lock keeps concurrent foreground changes from interleaving; state 0
        // activates, any other state deactivates.
        synchronized (XLDeviceHeartBeat.this) {
            if (event.state == 0) {
                setIsActive(true);
            } else {
                setIsActive(false);
            }
        }
    }
}
