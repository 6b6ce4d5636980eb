/*
 * Loads the current device's config and backup-device list for the view and keeps the view's empty
 * state in step with config changes. loadBackupDevs zips both requests, runs them on the io
 * scheduler and delivers on the main thread to showBackupDevs or onLoadError. The constructor
 * registers on the event bus, so new configs and album selections arrive through the
 * onEventMainThread handlers, which update the cached config, refresh the empty state and may
 * schedule a delayed reload. release must be called to cancel the load and unregister.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BackupDevListPresenterImpl implements BackupDevListPresenter {
    public static final String TAG = "BackupDevListPresenterImpl";
    BackUpDevListView view;
    
    /**
     * Holds the subscription of the most recent loadBackupDevs call, the one release cancels.
     */
    Subscription subscription;
    
    /**
     * 缓存备份设备列表
     */
    DevGetBackupDevsResponse backupDevsResponse;
    /**
     * 本地设备配置
     */
    XLDevConfig devConfig;

    public BackupDevListPresenterImpl(BackUpDevListView view) {
        this.view = view;
        EventBusUtil.register(this);
    }

    @Override
    public void loadBackupDevs() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device nothing is requested and the view receives no callback.
        if (null != currentDevice) {
            subscription = currentDevice.queryDevConfig()
                    .zipWith(currentDevice.getBackupDevs(true, 0),
                            new Func2<XLDevConfig, DevGetBackupDevsResponse, Object>() {
                                @Override
                                public Object call(XLDevConfig config, DevGetBackupDevsResponse resp) {
                                    devConfig = config;
                                    return resp;
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // The zip always emits a DevGetBackupDevsResponse, so this cast holds.
                            backupDevsResponse = (DevGetBackupDevsResponse) o;
                            view.showBackupDevs(backupDevsResponse, devConfig);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.onLoadError(throwable);
                        }
                    });
        }
    }

    @Override
    public void loadDevConfig() {
        XLDevice currentDev = XZBDeviceManager.getInstance().getCurrentDevice();
        // Requires an online device; otherwise the view only gets a toast.
        if (null != currentDev && currentDev.isOnline()) {
            currentDev.queryDevConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<XLDevConfig>() {
                        @Override
                        public void call(XLDevConfig config) {
                            BackupDevListPresenterImpl.this.devConfig = config;
                            view.updateEmptyState(devConfig);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            view.onLoadError(throwable);
                        }
                    });
        } else {
            view.showToast("设备离线，未能发起请求");
        }
    }

    /**
     * Delay before the view reloads after a config that has auto backup on and at least one album
     * chosen.
     */
    public static final long REFRESH_DELAY_MS = 1500;

    public void onEventMainThread(XLDevConfig newConfigEvent) {
        XLLog.debug(TAG, "onEventMainThread(XLDevConfig newConfigEvent)");
        // Replaces the cached config with the posted one, then updates the view; example: switch
        // on with albums chosen schedules refreshDelayed(1500), while switch off or an empty album
        // config only updates the empty state.
        this.devConfig = newConfigEvent;
        view.updateEmptyState(devConfig);
        boolean isBackupOpened = devConfig.getAutoBackupGlobalSwitch();
        if (isBackupOpened) { // 己开启自动备份
            boolean albumEmpty = devConfig.getAlbumConfig().isEmpty();
            if (!albumEmpty) { // 己选择相册
                view.refreshDelayed(REFRESH_DELAY_MS);
            }
        }
    }

    public void onEventMainThread(ChooseAlbumConfigure newAlbumConfig) {
        XLLog.debug(TAG, "onEventMainThread(ChooseAlbumConfigure newAlbumConfig)");
        // Changes the cached config in place. Ignored while no config has been loaded or received.
        if (devConfig == null) {
            return;
        }
        devConfig.setAlbumConfig(newAlbumConfig);
        view.updateEmptyState(devConfig);
        // Same reload rule as the config handler, applied to the updated album selection.
        boolean isBackupOpened = devConfig.getAutoBackupGlobalSwitch();
        if (isBackupOpened) { // 己开启自动备份
            boolean albumEmpty = devConfig.getAlbumConfig().isEmpty();
            if (!albumEmpty) { // 己选择相册
                view.refreshDelayed(REFRESH_DELAY_MS);
            }
        }
    }

    @Override
    public void release() {
        // Nothing to cancel when loadBackupDevs never subscribed, for example with no current
        // device.
        if(subscription != null){
            subscription.unsubscribe();
        }
        // Unregistering stops event deliveries to a view that is being destroyed.
        EventBusUtil.unregister(this);
    }
}
