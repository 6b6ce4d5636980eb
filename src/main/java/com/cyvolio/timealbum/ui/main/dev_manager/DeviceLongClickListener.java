/*
 * Long-press handler on a device name in DeviceManageActivity's list: it pops up a two-item menu
 * (rename, delete) whose choice is handled by DeviceMenuItemListener.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.dialog.ListDialogView;

import java.util.ArrayList;

/**
 * 设备列表设备名称长按监听
 */

class DeviceLongClickListener implements View.OnLongClickListener {

    final DeviceManageActivity.DeviceAdapter adapter;
    final XLDevice device;

    DeviceLongClickListener(DeviceManageActivity.DeviceAdapter adapter, XLDevice device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public boolean onLongClick(View v) {
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add("重命名");
        menuList.add("删除");

        // Returning true consumes the long press, so no plain click follows it.
        ListDialogView.show(menuList, 0, device.getSerialNumber(),
                new DeviceMenuItemListener(this), adapter.activity.getSupportFragmentManager());
        return true;
    }
}
