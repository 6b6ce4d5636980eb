/*
 * Sends each switch change to the activity as a save request, "1" when turned on and "2" when
 * turned off, whatever caused the change.
 */
package com.cyvolio.timealbum.ui.mine.scandisk;

import android.widget.CompoundButton;

class ScanDiskSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final ScanDiskSettingActivity activity;

    ScanDiskSwitchListener(ScanDiskSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.saveSetting("1");
        } else {
            activity.saveSetting("2");
        }
    }
}
