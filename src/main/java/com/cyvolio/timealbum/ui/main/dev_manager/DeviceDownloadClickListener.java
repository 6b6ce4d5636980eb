/*
 * On click, looks up the device at the stored row position and asks the presenter to check remote
 * download rights for it.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 远程下载入口按钮
 */

class DeviceDownloadClickListener implements View.OnClickListener {

    final DeviceManagerActivityNew.DeviceListAdapter adapter;
    final int position;

    DeviceDownloadClickListener(DeviceManagerActivityNew.DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so it follows the adapter's current list.
        XLDevice device = adapter.devices.get(position);
        adapter.activity.presenter.checkRemoteDownload(device, adapter.activity);
    }
}
