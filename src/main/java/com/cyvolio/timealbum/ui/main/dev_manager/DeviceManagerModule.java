/*
 * Model side of the device manager screen: it sends unbind requests and turns EventBus results
 * into presenter calls. It registers itself on the default EventBus when built and stays
 * registered until unregister(), which the presenter's release() calls. Handlers named
 * onEventMainThread run on the main thread, so they can update the view directly.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.ResolveInfoEvent;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceManagerModule implements DeviceManagerModel {

    private static final String TAG = DeviceManagerModule.class.getSimpleName();
    private DeviceManagerPresenter presenter;


    public DeviceManagerModule(DeviceManagerPresenter presenter) {
        this.presenter = presenter;
        // The isRegistered check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void deleteDevice(String deviceId, String userId) {
        // Nothing is returned here; the outcome comes back as a ResolveInfoEvent.
        RequestOfDeviceManager.getInstance().unbindDevice(deviceId, userId);
    }

    /**
     * Runs for each ResolveInfoEvent posted while registered. Error code 0 means success, which
     * reloads the list and clears the quick access folders saved under the event's name.
     */
    public void onEventMainThread(ResolveInfoEvent event) {
        presenter.hideLoading();
        String toastString = null;
        if (event.getErrorCode() == 0) {
            toastString = "删除设备成功！";
            presenter.showDeviceList(XZBDeviceManager.getInstance().getRealDevices());
            AppPreferences.getInstance().clearQuickAccessDirs(event.getName());
            StatHelperConst.device_delete_success.onEvent();
        } else {
            toastString = "删除设备失败，请稍候再试！";
            StatHelperConst.device_delete_fail.onEvent();
        }
        presenter.showToast(toastString);
    }
    public void onEventMainThread(DeviceChangeEvent event) {
        List<XLDevice> deviceList = XZBDeviceManager.getInstance().getRealDevices();
        if (deviceList == null || deviceList.isEmpty()) {
            XLLog.d(TAG, "DeviceChangeEvent devicelist empty");
            presenter.showEmptyView();
        } else {
            XLLog.d(TAG, "DeviceChangeEvent devicelist has data");
            presenter.refreshDeviceList(deviceList);
        }
    }
}
