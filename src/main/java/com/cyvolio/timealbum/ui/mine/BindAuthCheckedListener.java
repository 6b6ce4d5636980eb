/*
 * Stores the switch state in the settings activity's authState field, inverted: checked becomes 0
 * and unchecked becomes 1.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.CompoundButton;

class BindAuthCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MineBindAuthSettingActivity activity;
	BindAuthCheckedListener(MineBindAuthSettingActivity bindAuthSettingActivity){
		activity = bindAuthSettingActivity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.authState = isChecked?0:1;
	}
	
}
