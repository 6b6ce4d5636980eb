/*
 * Fetches the current device's backup source list and its config, and keeps the config in step
 * with event-bus updates. load() zips both requests on the io scheduler. InitZipFunc stores the
 * results in devConfig and devResponse, and ZipSuccessAction passes them to the view on the main
 * thread. refresh() fetches only the device list and routes it through DevResponseAction or
 * NetworkErrorAction. Config and album-config events update devConfig, re-run the view's
 * onConfigLoaded and may schedule a delayed refresh. release() must follow construction to end the
 * subscription and the event-bus registration.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackupDevListPresenterImpl implements BackupDevListPresenter {
    public static final String TAG = "BackupDevListPresenterImpl";
    /**
     * Delay in ms before the list is set refreshing after a config change that leaves auto backup
     * on with albums chosen.
     */
    public static final long REFRESH_DELAY_MS = 1500;


    /**
     * Registration here is undone only by release().
     */
    public BackupDevListPresenterImpl(BackupDevListView devListView) {
        this.view = devListView;
        EventBusUtil.register(this);
    }


    BackupDevListView view;

    /**
     * Set by InitZipFunc or by an XLDevConfig event. Album events are ignored while it is null.
     */
    XLDevConfig devConfig;


    DevGetBackupDevsResponse devResponse;

    /**
     * Holds only the most recent request. refresh() replaces the one from load(), and release()
     * unsubscribes whichever is current.
     */
    Subscription subscription;


    @Override
    public void load() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        // Without a current device nothing is requested and the view receives no callback.
        if (device == null) {
            return;
        }
        // zipWith emits once both requests have answered. An error from either reaches
        // ZipErrorAction.
        subscription = device.getBackupDevices()
                .zipWith(device.getConfig(true, 0),
                        new InitZipFunc(this, device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ZipSuccessAction(this),
                        new ZipErrorAction(this));
    }

    @Override
    public void refresh() {

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // A request is made only when a current device exists and reports isLocalOnlyMode().
        // Otherwise the view shows an offline toast.
        if (device == null
                || !device.isLocalOnlyMode()) {
            view.showToast2("设备离线，未能发起请求");
            return;
        }
        subscription = device.getBackupDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DevResponseAction(this),
                        new NetworkErrorAction(this));
    }


    /**
     * EventBus calls onEventMainThread methods on the main thread. The view's return value is
     * ignored here, so the skip-selection path does not run from an event.
     */
    public void onEventMainThread(XLDevConfig newConfigEvent) {
        XLLog.d(TAG, "onEventMainThread(XLDevConfig newConfigEvent)");
        this.devConfig = newConfigEvent;
        view.onConfigLoaded(this.devConfig);
        if (devConfig.getAutoBackupGlobalSwitch() && !devConfig.getAlbumConfig().isEmpty()) {
            view.showRefreshDelayed(REFRESH_DELAY_MS);
        }
    }

    /**
     * Mutates the shared devConfig in place, so the fragment's stored reference to the same object
     * sees the new albums too.
     */
    public void onEventMainThread(final ChooseAlbumConfigure newAlbumConfig) {
        XLLog.d(TAG, "onEventMainThread(ChooseAlbumConfigure newAlbumConfig)");

        // Ignored while no config has been set by load() or by a config event.
        if (devConfig == null) {
            return;
        }
        devConfig.setAlbumConfig(newAlbumConfig);
        view.onConfigLoaded(this.devConfig);
        if (devConfig.getAutoBackupGlobalSwitch() && !devConfig.getAlbumConfig().isEmpty()) {
            view.showRefreshDelayed(REFRESH_DELAY_MS);
        }

    }

    @Override
    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        EventBusUtil.unregister(this);
    }

}
