/*
 * Records the admin_remove_privilege_cancel statistic when the dialog is cancelled, such as by a
 * back press, matching what RemovePrivilegeDialogListener records for its button.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RemovePrivilegeCancelListener implements DialogInterface.OnCancelListener {
    final MineRemoteDownloadAdminActivity activity;

    RemovePrivilegeCancelListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatHelperConst.admin_remove_privilege_cancel.onEvent();
    }
}
