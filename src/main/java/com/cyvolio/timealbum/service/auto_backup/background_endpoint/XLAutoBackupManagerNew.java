/*
 * Runs automatic backup across devices for one signed-in user, holding one PerDeviceBackup per
 * device id. init registers a receiver for connectivity and battery broadcasts and a single
 * content observer on the image and video stores; stopAll undoes these, cancels the timer, and
 * stops and clears every backup. Device-list events add a backup and start it at once, or stop and
 * remove one. Device and config events update or restart the matching backup, and a change of user
 * stops and drops all of them. Map changes happen under this manager's lock, while the three
 * lookup methods read the map without it.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

class XLAutoBackupManagerNew implements AutoBackupManager {
    static String TAG = "XLAutoBackupManagerNew";
    private static final int RETRY_DELAY_SECONDS = 15;
    private static final int MAX_DELAY_SECONDS = 30;

    Timer timer = new Timer();

    private Context context;
    private XLUserAIDL currentUser;

    /**
     * Keyed by device id.
     */
    private Map<String, PerDeviceBackup> deviceBackups = new HashMap<String, PerDeviceBackup>();
    BroadcastReceiver networkReceiver;
    private MediaChangeObserver mediaObserver;

    private XLAutoBackupManagerNew() {

    }

    public static XLAutoBackupManagerNew newInstance() {
        return new XLAutoBackupManagerNew();
    }

    /**
     * Must run before the other methods, because new backups take this context and stopAll
     * unregisters through it.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        registerNetworkReceiver();
        registerMediaObservers();
    }

    @Override
    public void stopAll() {
        XLLog.info(TAG, "XLAutoBackupManagerNew is in destroy, 被销毁！");
        unregisterNetworkReceiver();
        // One call removes the observer from both URIs it was registered on.
        context.getContentResolver().unregisterContentObserver(mediaObserver);
        timer.cancel();

        synchronized (this) {
            Iterator<Map.Entry<String, PerDeviceBackup>> iter = deviceBackups.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, PerDeviceBackup> entry = iter.next();
                entry.getValue().stop();
            }
            deviceBackups.clear();
        }


    }

    @Override
    public boolean getBackupStatus(String devId) {
        PerDeviceBackup perDevBackup = deviceBackups.get(devId);
        // An unknown device reports false here and null from getLastEvent.
        return (perDevBackup == null) ? false : perDevBackup.isBackuping();
    }

    @Override
    public BackupStatusEvent getLastEvent(String devId) {
        PerDeviceBackup perDevBackup = deviceBackups.get(devId);
        return (perDevBackup == null) ? null : perDevBackup.getStatusEvent();
    }


    @Override
    public synchronized void userChanged(XLUserAIDL user) {
        // For the same user, nothing happens and running backups continue. For a different user,
        // every backup is stopped and dropped; none are rebuilt here, and each comes back through
        // a later devListChanged or devChanged call.
        if (!user.isSameUser(currentUser)) {
            XLLog.info(TAG, "onUserChanged, user:" + user);

            Iterator<Map.Entry<String, PerDeviceBackup>> iter = deviceBackups.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, PerDeviceBackup> entry = iter.next();
                entry.getValue().stop();
            }
            deviceBackups.clear();

            this.currentUser = user;

            UserInfoCenter.setOfflineCredentials(user.userId, user.sessionId);
        }
    }

    @Override
    public void devListChanged(int changeType, XLDevAIDL dev) {
        synchronized (this) {
            // changeType 1 adds a device and 2 removes one; any other value is ignored.
            if (changeType == 1) {
                //检测mapDev中是否有当前用户的当前设备，有，就直接返回， 没有就新建
                if (deviceBackups.get(dev.devId) != null) {
                    XLLog.info(TAG, "onDevListChanged-》当前列表已经存在该设备");
                    return;
                } else {
                    XLLog.d(TAG, "onDevListChanged  ADD 新的设备  XLDevAIDL dev ->" + dev);
                    // The new backup receives the user that is current at this moment; a later
                    // user change stops it rather than updating it.
                    PerDeviceBackup dev_backup = new XLAutoBackupPerDeviceImplNew(context, currentUser, dev);

                    deviceBackups.put(dev.devId, dev_backup);
                    dev_backup.start(null);
                }

            } else if (changeType == 2) {//检测mapDev中是否有当前用户的当前设备，有，就安全删除， 没有就返回

                PerDeviceBackup dev_backup = deviceBackups.get(dev.devId);

                if (null == dev_backup)
                    return;

                XLLog.d(TAG, "onDevListChanged  DEL 设备  XLDevAIDL dev ->" + dev);
                XLLog.d(TAG, "onDevListChanged  DEL 设备， 导致stop");
                // Stopped before removal so no running backup is left outside the map.
                dev_backup.stop();
                deviceBackups.remove(dev.devId);

            }
        }
    }

    @Override
    public void devChanged(XLDevAIDL dev) {
        // An unknown device is treated as an add, so a backup is created and started for it.
        PerDeviceBackup dev_backup = deviceBackups.get(dev.devId);
        if (dev_backup == null) {
            XLLog.info(TAG, "onDevChanged-》设备列表中没找到该设备");
            devListChanged(1, dev);
        } else {
            XLLog.d(TAG, "onDevChanged :" + dev);
            dev_backup.changeDevice(dev);
        }

    }


    @Override
    public void configChanged(String devId, XLDevConfig newConfig) {
        PerDeviceBackup dev_backup = deviceBackups.get(devId);
        if (dev_backup == null) {
            //返回应用前台已连接设备不含该设备
            XLLog.info(TAG, "configChanged，这里dev竟然是null！(现在有可能，因为可能是远场dev)");
            return;
        }

        // Devices not in the map were returned above, so only a known backup restarts with the new
        // config.
        dev_backup.restart(newConfig);

    }

    @Override
    public void onDeviceRemoved(String devId) {
        // A known device is started again with start(null); unknown ids are ignored.
        PerDeviceBackup dev_backup = deviceBackups.get(devId);
        if (dev_backup == null) {
            //返回应用前台已连接设备不含该设备
            XLLog.info(TAG, "retryDev，dev==null");
            return;
        } else {
            dev_backup.start(null);
            return;
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it registers.
        iF.addAction("android.intent.action.BATTERY_CHANGED");
        networkReceiver = new ConnectivityReceiver(this);
        context.registerReceiver(networkReceiver, iF);
    }

    private void unregisterNetworkReceiver() {
        context.unregisterReceiver(networkReceiver);
    }

    private void registerMediaObservers() {
        // 监测 和 图片 和视频 的sql库文件变化
        MediaChangeObserver imageObserver = new MediaChangeObserver(this, null);
        mediaObserver = imageObserver;
        ContentResolver resolver = context.getContentResolver();

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        resolver.registerContentObserver(imageUri, true, imageObserver);

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        resolver.registerContentObserver(videoUri, true, imageObserver);
    }

    @Override
    public synchronized void release() {

        // Asks each backup to retry; unlike stopAll and userChanged, this keeps every entry in the
        // map.
        Iterator<Map.Entry<String, PerDeviceBackup>> iter = deviceBackups.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, PerDeviceBackup> entry = iter.next();
            entry.getValue().retry();
        }

    }

}
