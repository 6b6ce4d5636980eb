/*
 * Left button of the rename dialog: it closes the dialog and reports device_rename_cancel, leaving
 * the device name unchanged and sending no request.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 取消修改设备名称
 */

class RenameCancelClickListener implements DialogInterface.OnClickListener {

    final DeviceManagerPresenter presenter;

    RenameCancelClickListener(DeviceManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatHelperConst.device_rename_cancel.onEvent();
    }
}
