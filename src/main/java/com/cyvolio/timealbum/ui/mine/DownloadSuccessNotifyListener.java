/*
 * Saves the download-success notification switch to AppPreferences and shows the sound option row
 * only while that switch is on.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;
import android.widget.CompoundButton;

import com.cyvolio.timealbum.helper.AppPreferences;

class DownloadSuccessNotifyListener implements CompoundButton.OnCheckedChangeListener {
	final MineMessageNotifySettingActivity activity;
	DownloadSuccessNotifyListener(MineMessageNotifySettingActivity messageNotifySettingActivity){
		activity = messageNotifySettingActivity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppPreferences.getInstance().setBoolean("Download_Success_Notify", isChecked);
		// GONE, not INVISIBLE, removes the sound row from the layout, so the sound choice cannot
		// be reached while notifications are off.
		if (isChecked) {
			activity.soundLayout.setVisibility(View.VISIBLE);
		} else {
			activity.soundLayout.setVisibility(View.GONE);
		}
	}
	
}
