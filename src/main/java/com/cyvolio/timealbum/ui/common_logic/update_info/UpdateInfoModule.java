/*
 * Checks whether both the app and the current device are up to date, and reports the result to the
 * controller. fetchUpdateInfo zips the two checks, runs them on an IO thread, and delivers the
 * merged result or the error on the main thread through the three action classes. Once registered,
 * device events on the event bus start new checks.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.event.DeviceModeEvent;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateInfoModule implements UpdateInfoPresenter {
    final static String TAG = UpdateInfoModule.class.getSimpleName();
    UpdateInfoController controller;

    public UpdateInfoModule(UpdateInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void register() {
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    public void onEventMainThread(DeviceModeEvent event) {
        // Compares by identity, so only events for the exact object held as the current device
        // count, and only mode 16 starts a check.
        if (event.getDevice() == XZBDeviceManager.getInstance().getCurrentDevice()) {
            //当前设备的状态发生了变化
            if (event.getMode() == 16) {
                XLLog.d(TAG, "设备的在线状态发生变化了");
                fetchUpdateInfo();
            }
        }
    }

    public void onEventMainThread(CurrentDeviceChangeEvent ev) {
        XLLog.d(TAG, "onEventMainThread(CurrentDeviceChangeEvent ev)" + ev);
        // Clears the old result first so the previous device's state is not shown while the new
        // check runs.
        controller.notifyUpdateState(false);
        fetchUpdateInfo();
    }

    @Override
    public void fetchUpdateInfo() {
        // zip emits once both checks have emitted, and observeOn makes both callbacks run on the
        // main thread.
        Observable.zip(UpdateUtil.getInstance().checkUpdateState(), UpdateUtil.getInstance().checkDeviceUpdate(), new UpToDateZipFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BothUpToDateAction(this), new UpdateErrorAction(this));
    }
}
