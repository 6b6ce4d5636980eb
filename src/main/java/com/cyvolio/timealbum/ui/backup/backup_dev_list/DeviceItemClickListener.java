/*
 * Handles taps on device rows. It looks up the tapped device by the row id and reports its id and
 * brand to the fragment's callback as a selection.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;

import java.util.List;

 class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final BackUpDevListFragment fragment;
    final List devices;

    DeviceItemClickListener(BackUpDevListFragment fragment, List<XLBackupDevice> devices) {
        this.fragment = fragment;
        this.devices = devices;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        XLLog.d(fragment.TAG, "header count:" + fragment.deviceListView.getRefreshableView().getHeaderViewsCount());
        XLLog.d(fragment.TAG, "position:" + position + ",id:" + id);
        // The id, not the position, indexes the list. ListView positions count header views, while
        // the id comes from BackupDevAdapter.getItemId, which returns the index into the devices
        // list.
        XLBackupDevice backupDevice = ((XLBackupDevice) devices.get((int) id));
        fragment.callback.onDeviceSelected(backupDevice.getId(), backupDevice.getBrand());
    }
}
