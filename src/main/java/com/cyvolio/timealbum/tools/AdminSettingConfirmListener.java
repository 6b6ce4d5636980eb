/*
 * Continue button of the non-member warning. It shows the loading indicator, asks
 * RemoteDownloadManger to bind the device as admin in "manual" mode using the ids held by the
 * outer AdminSettingDialogListener, then dismisses.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

class AdminSettingConfirmListener implements DialogInterface.OnClickListener {
    final AdminSettingDialogListener outer;

    AdminSettingConfirmListener(AdminSettingDialogListener outerClass) {
        outer = outerClass;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.showLoading("正在设置管理员...", false);
        RemoteDownloadManger.getInstance().bindRemoteDevice(outer.userId, outer.userName, outer.peerId, "manual");

        dialog.dismiss();
    }
}
