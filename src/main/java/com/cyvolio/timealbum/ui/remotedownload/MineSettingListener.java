/*
 * Dialog button that opens MineDownloadSettingActivity from the create-download screen and
 * dismisses the dialog. The create screen is not finished here.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

class MineSettingListener implements DialogInterface.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    MineSettingListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MineDownloadSettingActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
