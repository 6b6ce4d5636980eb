/*
 * Dialog button handler that opens the download settings screen, using the fragment's host
 * activity as the intent's context, and then dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

/**
 * Go to download setting listener.
 */
class GoToDownloadSettingListener implements DialogInterface.OnClickListener {
    final LiXianSpaceFragment fragment;

    GoToDownloadSettingListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(fragment.activity, MineDownloadSettingActivity.class);
        // The launch comes before the dismissal.
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
