/*
 * Dialog button handler that opens the download settings screen from the create-task fragment,
 * then dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

/**
 * 弹窗点击，前往下载设置
 */
class CreateTaskSettingsDialogListener implements DialogInterface.OnClickListener {
    final CreateTaskFragment createFragment;

    CreateTaskSettingsDialogListener(CreateTaskFragment fragment) {
        createFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Intent uses the fragment's activity as its context, so the fragment must still be
        // attached when the button is pressed.
        Intent intent = new Intent(createFragment.getActivity(),
                MineDownloadSettingActivity.class);
        createFragment.startActivity(intent);
        dialog.dismiss();
    }
}
