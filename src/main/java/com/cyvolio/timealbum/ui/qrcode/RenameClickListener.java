/*
 * Confirm handler for the rename dialog. If the typed name equals oldName, it goes straight to the
 * activity's afterBindSuccess. Otherwise it shows a loading message, records the scan_rename_1
 * statistics event and asks the device manager to set the new alias for the logged-in user's
 * device.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;

class RenameClickListener implements DialogInterface.OnClickListener {

    final QRCodeScannerActivity activity;
    final RenameDeviceExDialog dialog;
    final String oldName;
    final String deviceId;

    RenameClickListener(QRCodeScannerActivity activity, RenameDeviceExDialog dialog, String oldName, String deviceId) {
        this.activity = activity;
        this.dialog = dialog;
        this.oldName = oldName;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // this.dialog is the stored rename dialog, read for the typed name; the dialog parameter
        // is only dismissed.
        if (this.dialog.getName().equals(oldName)) {
            activity.afterBindSuccess();
        } else {
            activity.showLoading("修改下载宝名称...", false);
            StatHelperConst.scan_rename_1.onEvent();
            RequestOfDeviceManager.getInstance().updateDeviceAlias(deviceId, LoginHelper.getInstance().getUserInfo().getUserId(),
                    this.dialog.nameEdit.getText().toString());
        }
    }
}
