/*
 * Handles a dialog button click from a NearbyBaseFragment. It opens MineDownloadSettingActivity
 * from the fragment's activity and then dismisses the dialog, whichever button index was pressed.
 */
package com.cyvolio.timealbum.ui.nearby;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;

class NearbyDialogClickListener implements DialogInterface.OnClickListener {
    final NearbyBaseFragment fragment;
    
	NearbyDialogClickListener(NearbyBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
		// 确认设置上
		Intent intent = new Intent(fragment.activity, MineDownloadSettingActivity.class);
		fragment.startActivity(intent);
		dialog.dismiss();
	}
}
