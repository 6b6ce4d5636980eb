/*
 * Confirm handler for the delete prompt on DeviceManagerActivityNew; it keys the request by the
 * captured device's getHardwareVersion() value.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 删除设备确认
 */

class DeviceDeleteConfirmNewListener implements DialogInterface.OnClickListener {

    final DeviceManagerActivityNew activity;
    final XLDevice device;

    DeviceDeleteConfirmNewListener(DeviceManagerActivityNew activity, XLDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The loading dialog stays up until DeviceManagerModule receives a ResolveInfoEvent.
        activity.presenter.deleteDevice(device.getHardwareVersion());
        dialog.dismiss();
    }
}
