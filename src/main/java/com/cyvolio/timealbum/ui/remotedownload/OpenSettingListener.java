/*
 * Dialog button that opens MineDownloadSettingActivity from the BT file browse screen and
 * dismisses the dialog. The browse screen stays open underneath.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

class OpenSettingListener implements DialogInterface.OnClickListener {
    final BtFileBrowseActivity activity;

    OpenSettingListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MineDownloadSettingActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
