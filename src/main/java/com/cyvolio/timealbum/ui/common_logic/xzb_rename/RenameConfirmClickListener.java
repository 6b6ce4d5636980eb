/*
 * Handles the rename dialog's confirm button. It closes the dialog, sends an alias update for the
 * device with the current user's id and the typed name, then shows a loading message on the
 * presenter's view. The reply comes back later as a FileInfoEvent to XzbRenamePresenterImpl, which
 * hides that loading.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceDialog;

class RenameConfirmClickListener implements DialogInterface.OnClickListener {
    final XzbRenamePresenterImpl presenter;
    final XLDevice device;
    final RenameDeviceDialog dialog;

    RenameConfirmClickListener(XzbRenamePresenterImpl renamePresenter, XLDevice targetDevice, RenameDeviceDialog renameDeviceDialog) {
        this.presenter = renamePresenter;
        this.device = targetDevice;
        this.dialog = renameDeviceDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The name is read from the edit field at click time and sent as typed, even when empty.
        // The device is keyed by its hardware version.
        RequestOfDeviceManager.getInstance().updateDeviceAlias(device.getHardwareVersion(), LoginHelper.getInstance().getUserInfo().getUserId(), dialog.nameEdit.getText().toString());
        presenter.view.showLoading("修改设备名称...", false);
    }
}
