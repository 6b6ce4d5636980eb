/*
 * Dialog button handler that only dismisses the dialog; it records no statistic and does not call
 * into the activity.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

class OtherUserDismissListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    OtherUserDismissListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
