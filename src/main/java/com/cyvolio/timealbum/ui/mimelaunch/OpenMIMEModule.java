/*
 * Implements the model: it keeps the scheme and data strings and, from construction on, listens to
 * EventBus events and login state changes for the presenter. Device change events are filtered and
 * turned into presenter.showDevices calls, normally with the device manager's real devices, or
 * with null when a type-3 event carries no list. A typed info event puts the screen back to the
 * loading message. unregister ends only the EventBus subscription.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.TypedInfoEvent;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 业务层，处理各种逻辑
 */
public class OpenMIMEModule implements OpenMIMEModel {
    private static final String TAG = OpenMIMEModule.class.getSimpleName();

    OpenMIMEPresenter presenter;
    private String scheme;
    private String data;

    public OpenMIMEModule(OpenMIMEPresenter presenter) {
        this.presenter = presenter;
        // The isRegistered check keeps EventBus from being asked to register the same subscriber
        // twice, which it rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        registerLoginListener();
    }


    private void registerLoginListener() {
        LoginStateListener listener = new LoginStateListener(this);
        LoginHelper.getInstance().addLoginStateListener(listener);
    }

    @Override
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        // Device events are ignored while a login is in progress.
        if (LoginHelper.getInstance().isLoggingIn()) {
            return;
        }

        int type = event.status;
        // only event types 3 and 5 refresh the device list
        if (type != 3 && type != 5) {
            return;
        }
        if (type == 3) {
            // A type-3 event with a null list sends null, which leads to the retry screen. In
            // every other accepted case the devices shown come from getRealDevices, not from the
            // event's own list.
            if (event.devicelist == null) {
                presenter.showDevices(null);
                return;
            }
            if (event.devicelist.size() == 1) {
                List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
                if (devices.get(0).isLocalOnlyMode()) {
                }
                presenter.showDevices(devices);
                return;
            }
        }
        List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
        presenter.showDevices(devices);
    }

    public void onEventMainThread(TypedInfoEvent event) {
        // Any typed info event shows the loading message, which also hides the dialog background
        // until devices arrive.
        presenter.showMessage("正在加载设备...", false);
    }
}
