/*
 * Presenter between the device manager screens and DeviceManagerModule. Building it creates the
 * module, which subscribes to EventBus, so release() must be called when the screen goes away. A
 * delete runs in two halves: deleteDevice shows a loading dialog and starts the unbind, and the
 * module later calls hideLoading, showDeviceList and showToast from its event handlers.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.app.Activity;
import android.content.Context;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.List;

public class DeviceManagerPresenter {

    DeviceManagerView view;
    private DeviceManagerModel module;


    public DeviceManagerPresenter(DeviceManagerView viewControler) {
        this.view = viewControler;
        this.module = new DeviceManagerModule(this);
    }

    // 解绑设备
    public void deleteDevice(String deviceId) {
        view.showLoading("正在删除设备...");
        // The current user's id goes with the request.
        module.deleteDevice(deviceId, LoginHelper.getInstance().getUserInfo().getUserId());

    }

    public void hideLoading() {

        view.hideLoading();

    }

    public void showDeviceList(List<XLDevice> deviceList) {
        view.showDeviceList(deviceList);

    }

    public void showToast(String tips) {

        view.showToast3(tips);
    }

    public void showEmptyView() {
        view.showEmptyView();
    }

    public void refreshDeviceList(List<XLDevice> deviceList) {
        view.showDeviceList(deviceList);
    }

    public void release() {
        module.unregister();
    }

    /*************************************
     * 远程下载业务开始
     ****************************************/
    // 判断是否有管理权限
    public void checkRemoteDownload(XLDevice device, Context context) {
        // The flag passed to the view is true only when RemoteDownloadManger reports the user as
        // admin of this device.
        if (RemoteDownloadManger.getInstance().isAdminOf(device)) {
            view.showDeviceOptions(device, true);
        } else {
            view.showDeviceOptions(device, false);
        }

    }



    /*************************************
     * 远程下载业务结束
     ****************************************/

    /*************************************
     * 重命名业务开始
     ****************************************/

    public void showRenameDialog(XLDevice device, Context context) {
        // 判断登录状态
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            // The cast needs context to be an Activity; logged-out users never reach the rename
            // dialog.
            DialogUtil.showNeedLoginDialog((Activity) context);
            return;
        }
        RenameDeviceDialog dialog = new RenameDeviceDialog(context);
        // The edit box starts with the device's serial number.
        dialog.setName(device.getSerialNumber());
        dialog.setLeftButtonListener(new RenameCancelClickListener(this));
        dialog.setRightButtonListener(new RenameConfirmClickListener(this, device, dialog));
        // Back-press or outside-touch cancels are reported as rename cancels too.
        dialog.setOnCancelListener(new RenameCancelListener(this));
        dialog.show();
    }


    /*************************************
     * 重命名业务结束
     ****************************************/

}
