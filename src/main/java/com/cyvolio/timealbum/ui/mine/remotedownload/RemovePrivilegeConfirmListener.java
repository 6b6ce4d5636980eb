/*
 * Confirm button for removing the privilege: the dialog is dismissed before
 * activity.removePrivilege runs, so it is already gone when that work starts.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

class RemovePrivilegeConfirmListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    RemovePrivilegeConfirmListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.removePrivilege();
    }
}
