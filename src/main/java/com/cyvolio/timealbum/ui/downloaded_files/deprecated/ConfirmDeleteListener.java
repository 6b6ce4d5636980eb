/*
 * Runs when the user confirms deletion. If a connected device is current, it shows a loading
 * indicator, sends the paths of all selected files to the device in one call and leaves the reply
 * to DeleteResultCallback. Otherwise it shows a not-connected toast.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && !currentDevice.isDisconnected()) {
            parent.activity.showLoading("正在删除文件", true);
            // The array is sized from selectedFiles and filled in its iteration order, e.g. three
            // selected files give paths[0], paths[1] and paths[2].
            String[] paths = new String[parent.activity.otherFragment.getAdapter().selectedFiles.size()];
            int i = 0;
            for (XLDownloadFile file : parent.activity.otherFragment.getAdapter().selectedFiles) {
                paths[i++] = file.getPath();
            }
            currentDevice.deleteFiles(paths, new DeleteResultCallback(this));
        } else {
            parent.activity.showToast("当前手机未连接设备");
        }

        dialog.dismiss();
    }

}
