/*
 * Renames the current device. showRenameDialog checks preconditions and opens the dialog, and its
 * listeners send the request and show loading through the package-private view field. The reply
 * arrives as a FileInfoEvent on the main thread. The constructor registers this object on the
 * event bus, so unregister should be called when the view is finished.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;

import de.greenrobot.event.EventBus;

public class XzbRenamePresenterImpl implements XzbRenamePresenter {
    private static final String TAG = "XzbRenamePresenterImpl";
    XzbRenameView view;

    public XzbRenamePresenterImpl(XzbRenameView view) {
        this.view = view;
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    @Override
    public void showRenameDialog() {
        // The checks run in order: with no current device the user is asked to connect, a
        // logged-out user is asked to log in, and only otherwise is the dialog built.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            DialogUtil.showNeedConnectDialog(view.getHostActivity());
        } else if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(view.getHostActivity());
        } else {
            final RenameDeviceDialog dialog = new RenameDeviceDialog(view.getHostActivity());
            // The edit field starts out holding the device's serial number, not its current alias.
            dialog.setName(device.getSerialNumber());

            dialog.setLeftButtonListener(new RenameCancelClickListener(this));
            dialog.setRightButtonListener(new RenameConfirmClickListener(this, device, dialog));
            dialog.setOnCancelListener(new RenameCancelDialogListener(this));
            dialog.show();
        }
    }

    /**
     * Receives every FileInfoEvent posted while this presenter is registered, not only rename
     * replies. Error code 0 means success, and the event's path value becomes the shown device
     * name.
     */
    public void onEventMainThread(FileInfoEvent event) {
        XLLog.d(TAG, "UpdateDeviceNameEvent : " + event);
        view.dismissLoading();
        if (event.getErrorCode() == 0) {
            view.setDeviceName(event.getPath());
            XLDevice current = XZBDeviceManager.getInstance().getCurrentDevice();
            if (current != null) {
                // A change event is posted only if a device is still current when the reply
                // arrives.
                EventBus.getDefault().post(new DeviceChangeEvent(6, 1, null, current.getHardwareVersion()));
            }
            StatHelperConst.device_rename_success.onEvent();
        } else{
            view.showToast("修改设备名称失败，请稍后重试!");
            StatHelperConst.device_rename_fail.onEvent();
        }
    }

}
