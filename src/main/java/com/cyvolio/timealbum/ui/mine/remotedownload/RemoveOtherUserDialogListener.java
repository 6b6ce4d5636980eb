/*
 * Button handler on the remove-other-user path: it records the same admin_remove_other_user_cancel
 * statistic that AdminRemoveCancelListener records on cancel, then dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RemoveOtherUserDialogListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    RemoveOtherUserDialogListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatHelperConst.admin_remove_other_user_cancel.onEvent();
        dialog.dismiss();
    }
}
