/*
 * Rename button of a row in the new device list: on click it takes the device at the stored
 * position and asks the presenter for the rename dialog.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 重命名按钮点击监听
 */

class DeviceRenameClickListener implements View.OnClickListener {

    final DeviceManagerActivityNew.DeviceListAdapter adapter;
    final int position;

    DeviceRenameClickListener(DeviceManagerActivityNew.DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        XLDevice device = adapter.devices.get(position);
        adapter.activity.presenter.showRenameDialog(device,adapter.activity);
    }
}
