/*
 * Dialog button handler that opens the download settings screen from the BT browse fragment, then
 * dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

/**
 * 跳到下载设置界面
 */
class BtFileOpenSettingsListener implements DialogInterface.OnClickListener {
    final BTFileBrowseFragment btFragment;

    BtFileOpenSettingsListener(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Intent is built from getActivity(), so the fragment must still be attached when the
        // button is pressed.
        Intent intent = new Intent(btFragment.getActivity(),
                MineDownloadSettingActivity.class);
        btFragment.startActivity(intent);
        dialog.dismiss();
    }
}
