/*
 * Confirm handler for the delete prompt on DeviceManageActivity, tied to the device captured at
 * construction.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 设备删除提示框确认点击监听
 */

class DeviceDeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeviceManageActivity activity;
    final XLDevice device;

    DeviceDeleteConfirmListener(DeviceManageActivity activity, XLDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter shows a loading dialog and starts the unbind; the result arrives later as
        // a ResolveInfoEvent.
        activity.presenter.deleteDevice(device
                .getHardwareVersion());
        dialog.dismiss();
    }
}
