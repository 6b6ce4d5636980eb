/*
 * Confirm button of the rename dialog: it sends the new alias for the captured device and then
 * shows a loading dialog.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;

/**
 * 确定修改设备名称
 */

class RenameConfirmClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerPresenter presenter;
    final XLDevice device;
    /**
     * The typed dialog is needed to read nameEdit; the callback argument is only a
     * DialogInterface.
     */
    final RenameDeviceDialog dialog;

    RenameConfirmClickListener(DeviceManagerPresenter presenter, XLDevice device, RenameDeviceDialog dialog) {
        this.presenter = presenter;
        this.device = device;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog1.dismiss();
        // The text is read after dismiss and sent as typed, with no trim or empty check.
        RequestOfDeviceManager.getInstance().updateDeviceAlias(device
                        .getHardwareVersion(), LoginHelper
                        .getInstance().getUserInfo()
                        .getUserId(), dialog.nameEdit.getText()
                        .toString());

        presenter.view.showLoading("修改设备名称...");// 显示正在设置设备名称dialog
    }
}
