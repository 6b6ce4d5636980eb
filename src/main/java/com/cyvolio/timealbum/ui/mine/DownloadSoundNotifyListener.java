/*
 * Saves the download-success sound switch to AppPreferences under the key
 * "Download_Success_Notify_Sound" on every toggle, without changing any view.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.CompoundButton;

import com.cyvolio.timealbum.helper.AppPreferences;

class DownloadSoundNotifyListener implements CompoundButton.OnCheckedChangeListener {
	final MineMessageNotifySettingActivity activity;
	DownloadSoundNotifyListener(MineMessageNotifySettingActivity messageNotifySettingActivity){
		activity = messageNotifySettingActivity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The value is stored as a plain boolean, so each toggle overwrites the previous value.
		AppPreferences.getInstance().setBoolean("Download_Success_Notify_Sound",isChecked);
	}
	
}
