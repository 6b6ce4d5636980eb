/*
 * Works out the phone auto-backup status for the current device and pushes it to a BackupView as a
 * BackupState plus optional date text. The state is built from the device's user phone config, the
 * most recent BackupStatusEvent and live queries to AutoBackupClient. register loads the config
 * for the current device and subscribes to the event bus; unregister unsubscribes and drops
 * pending refreshes. Config and device-change events are handled on the main thread, while
 * BackupStatusEvent may be delivered on the posting thread, so it is forwarded to the main looper
 * through RefreshRunnable.
 */
package com.cyvolio.timealbum.ui.common_logic.mobile_backup_status;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.UserPhoneCustomDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupConfig;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class MobileBackupStatusPresenterImpl implements BackupPresenter {

    private static final String TAG = MobileBackupStatusPresenterImpl.class.getSimpleName();

    /**
     * Main-looper handler. Its queue carries RefreshRunnable posts and is cleared in unregister.
     */
    private Handler handler;

    /**
     * Backup config for the current device. It stays null until refreshDevice finds a device or an
     * XLDevConfig event carries a phone config, and updateStatus does nothing while it is null.
     */
    private UserPhoneCustomDevConfig devConfig;

    /**
     * Latest backup status. It is reset to null when a new config arrives and refilled from
     * AutoBackupClient at the next updateStatus.
     */
    private BackupStatusEvent lastEvent;

    private BackupView view;


    public MobileBackupStatusPresenterImpl(BackupView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Acts only when a current device exists; otherwise devConfig and the view keep their previous
     * values.
     */
    private void refreshDevice() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            devConfig = UserPhoneCustomDevConfig.getLocalConfig(device.getHardwareVersion());
            updateStatus();
        }
    }

    /**
     * refreshDevice runs before subscribing, so the first status is computed before any bus event
     * can be delivered here.
     */
    @Override
    public void register() {
        refreshDevice();
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
        // Removes every pending RefreshRunnable so that none calls updateStatus after
        // unregistering.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only configs that carry a user phone config are used. lastEvent is cleared so that
     * updateStatus fetches a fresh status from AutoBackupClient.
     */
    public void onEventMainThread(XLDevConfig config) {
        if(null != config.mUserPhoneConfig) {
            devConfig = config.mUserPhoneConfig;

            lastEvent = null;

            updateStatus();
        }
    }

    /**
     * Stores the event and posts the refresh to the main looper instead of updating the view here,
     * because this handler can run off the main thread.
     */
    public void onEvent(BackupStatusEvent backupStatusEvent) {
        XLLog.debug(TAG, BackupStatusEvent.class.getSimpleName() + backupStatusEvent);
        if (null == backupStatusEvent) return;
        lastEvent = backupStatusEvent;
        handler.post(new RefreshRunnable(this));
    }

    /**
     * Refreshes only when the change type is 1 and the user is not logged out; other change types
     * are ignored.
     */
    public void onEventMainThread(CurrentDeviceChangeEvent ev) {
        XLLog.d(TAG, "onEventMainThread(CurrentDeviceChangeEvent ev)" + ev);
        if(ev.mChangeType == 1 &&
                !LoginHelper.getInstance().getUserInfo().isLoggedOut()){
            refreshDevice();
        }
    }

    /**
     * 根据备份配置和最近的备份状态刷新界面
     */
    final void updateStatus() {
        // Does nothing until both the view and a config exist. It also does nothing while no
        // current device is set.
        if(null == view || null == devConfig) {
            return;
        }

        // Falls back to the client's current status when no event is stored, for example right
        // after a config change.
        if (null == lastEvent) lastEvent = AutoBackupClient.getInstance().getBackupStatus();

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null == device) {
            return;
        }
        String xzbId = device.getHardwareVersion();
        final String userId = LoginHelper.getInstance().getUserInfo().getUserId();

        // With the switch off the result is off with no text. With the switch on and an empty
        // album config the result is on_but_no_album_chosen with the date text.
        if (devConfig.getAutoBackupGlobalSwitch()) {
            if (devConfig.getAlbumConfig().isEmpty()) {
                view.onBackupStatusChanged(BackupState.on_but_no_album_chosen, getBackupDateText(userId, xzbId));

            } else {
                // A running backup takes priority over any stored event: on_backuping is sent and
                // the method returns.
                boolean isBackuping = AutoBackupClient.getInstance().isBackupEnabled();
                XLLog.info(TAG, "parseConfig(XLDevConfig config)  -> isBackuping -> :" + isBackuping);
                if(isBackuping) {
                    view.onBackupStatusChanged(BackupState.on_backuping, null);
                    return;
                }else if(null != lastEvent &&lastEvent.status == -2 && !lastEvent.isStopped()) {
                    XLLog.error(TAG, "在这里设置备份出错 1");
                    view.onBackupStatusChanged(BackupState.error, getBackupDateText(userId, xzbId));
                    return;
                }


                // Reached only while no backup runs. Status values: -2 gives error, or idle if
                // stopped. 0 gives preparing, 1 gives idle with the date, and 2 gives backing up.
                // Any other value sends no callback.
                if(null == lastEvent) {
                    // Reached when neither a stored event nor the client supplied a status.
                    view.onBackupStatusChanged(BackupState.on_idle, null);
                } else {
                    switch (lastEvent.status) {
                        case -2:
                            if(!lastEvent.isStopped()) view.onBackupStatusChanged(BackupState.error,
                                    getBackupDateText(LoginHelper.getInstance().getUserInfo().getUserId(), xzbId));
                            else view.onBackupStatusChanged(BackupState.on_idle,
                                    getBackupDateText(LoginHelper.getInstance().getUserInfo().getUserId(), xzbId));
                            break;
                        case 0:
                            view.onBackupStatusChanged(BackupState.preparing, null);
                            break;
                        case 1:
                            view.onBackupStatusChanged(BackupState.on_idle, getBackupDateText(LoginHelper.getInstance().getUserInfo().getUserId(), xzbId));
                            break;
                        case 2:
                            view.onBackupStatusChanged(BackupState.on_backuping, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            view.onBackupStatusChanged(BackupState.off, null);
        }
    }

    /**
     * 获取时间信息
     */
    private String getBackupDateText(String userId, String xzbId) {

        // The stored time is divided by 1000 before formatting, so 1500000000000 becomes
        // 1500000000. A positive result gives the last-backup string; zero or less, including
        // stored values below 1000, gives the plain label.
        long mill = AutoBackupConfig.getInstance().getLastBackupTime(userId, xzbId) / 1000;
        String date;
        if(mill > 0) {
            /* 最近备份时间 */
            date = String.format(TimeAlbumApplication.getInstance().getResources()
                    .getString(R.string.main_menu_back_date), TimeUtil.getDateString(mill));

        } else {
            date = TimeAlbumApplication.getInstance().getResources()
                    .getString(R.string.mine_autobackup_label);
        }
        return date;
    }
}
