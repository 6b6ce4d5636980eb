/*
 * Finishes the message notification settings activity when the back view is clicked and does
 * nothing else.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

class MessageNotifyBackListener implements View.OnClickListener{
	final MineMessageNotifySettingActivity activity;
	MessageNotifyBackListener(MineMessageNotifySettingActivity messageNotifySettingActivity){
		activity = messageNotifySettingActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
