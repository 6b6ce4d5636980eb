/*
 * Records the admin_remove_other_user_cancel statistic when a dialog is cancelled, such as by a
 * back press or an outside touch, rather than closed through a button.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class AdminRemoveCancelListener implements DialogInterface.OnCancelListener {
    final MineRemoteDownloadAdminActivity activity;

    AdminRemoveCancelListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatHelperConst.admin_remove_other_user_cancel.onEvent();
    }
}
