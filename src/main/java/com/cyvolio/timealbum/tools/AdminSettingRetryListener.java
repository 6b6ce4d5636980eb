/*
 * Continue button of the warning shown for non-zero launch sources. It shows the loading
 * indicator, binds the device as admin with the outer listener's ids in "manual" mode, then
 * dismisses.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class AdminSettingRetryListener implements DialogInterface.OnClickListener {
    final AdminSettingDialogListener outer;

    AdminSettingRetryListener(AdminSettingDialogListener outerClass) {
        outer = outerClass;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.showLoading("正在设置管理员...", false);
        RemoteDownloadManger.getInstance().bindRemoteDevice(outer.userId, outer.userName, outer.peerId, "manual");

        dialog.dismiss();
    }
}
