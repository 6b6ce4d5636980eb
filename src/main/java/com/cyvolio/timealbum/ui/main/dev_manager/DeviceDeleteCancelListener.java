/*
 * Handles the cancel button of the device delete prompt: it closes the dialog and records the
 * device_delete_cancel statistic, leaving the device list unchanged.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 设备删除提示取消点击监听
 */

class DeviceDeleteCancelListener implements DialogInterface.OnClickListener {

    final DeviceManageActivity activity;

    DeviceDeleteCancelListener(DeviceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StatHelperConst.device_delete_cancel.onEvent();
    }
}
