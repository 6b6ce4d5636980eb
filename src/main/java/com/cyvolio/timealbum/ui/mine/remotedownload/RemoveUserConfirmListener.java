/*
 * Confirm button for removing a user: after dismissing the dialog it passes the userId captured at
 * construction to activity.showLoading.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.content.DialogInterface;

class RemoveUserConfirmListener implements DialogInterface.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;
    /**
     * Fixed per dialog, so each confirm acts on the user that dialog was built for.
     */
    final String userId;

    RemoveUserConfirmListener(MineRemoteDownloadAdminActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showLoading(userId);
    }
}
