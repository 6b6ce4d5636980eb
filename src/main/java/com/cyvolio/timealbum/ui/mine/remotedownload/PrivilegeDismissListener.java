/*
 * Dialog button handler that only dismisses the dialog, with no statistic and no call into the
 * activity.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

class PrivilegeDismissListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    PrivilegeDismissListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
