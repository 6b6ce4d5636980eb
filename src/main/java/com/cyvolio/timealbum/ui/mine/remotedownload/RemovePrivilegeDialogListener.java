/*
 * Button handler that records admin_remove_privilege_cancel and dismisses the dialog, so a button
 * cancel and a back-press cancel through RemovePrivilegeCancelListener count as the same event.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RemovePrivilegeDialogListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    RemovePrivilegeDialogListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatHelperConst.admin_remove_privilege_cancel.onEvent();
        dialog.dismiss();
    }
}
