/*
 * Row click in DeviceManageActivity's list: it makes the row's device the current one through
 * XZBDeviceManager and redraws the list to show the new selection.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 设备项点击监听
 */

class DeviceRemoveClickListener implements View.OnClickListener {

    final DeviceManageActivity.DeviceAdapter adapter;
    final XLDevice device;

    DeviceRemoveClickListener(DeviceManageActivity.DeviceAdapter adapter, XLDevice device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        boolean result = XZBDeviceManager
                .getInstance().switchToDevice(device.getHardwareVersion());
        // When the switch returns false nothing changes: no statistic is sent and the list is not
        // redrawn.
        if (result) {
            StatHelperConst.device_list_page_click_4.onEvent();
            adapter.updateSelection();
            adapter.notifyDataSetChanged();
        }
    }
}
