/*
 * Cancel handler for the delete prompt on DeviceManagerActivityNew: dismisses the dialog, then
 * reports device_delete_cancel; no request is sent, so the device stays bound.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 取消删除设备
 */

class DeviceDeleteCancelNewListener implements DialogInterface.OnClickListener {

    final DeviceManagerActivityNew activity;

    DeviceDeleteCancelNewListener(DeviceManagerActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        StatHelperConst.device_delete_cancel.onEvent();
    }
}
