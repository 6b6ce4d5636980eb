/*
 * Turns the fragment's speed limit on or off. On shows the picker and adopts its value, and off
 * hides the picker and sets limitSpeed to -1, which is shown as unlimited.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;
import android.widget.CompoundButton;

class SpeedSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SetRemoteDownloadFragment fragment;

    SpeedSwitchListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b){
            fragment.speedPickerView.setVisibility(View.VISIBLE);
            fragment.limitSpeed = fragment.speedPickerView.getProcess();
            // Picker values under 10 become 512 and are written back; for example, a picker at 0
            // yields a limitSpeed of 512 and shows 512.
            if (fragment.limitSpeed < 10) {
                fragment.limitSpeed = 512;
                fragment.speedPickerView.setProcess(fragment.limitSpeed);
            }
        } else {
            fragment.speedPickerView.setVisibility(View.GONE);
            fragment.limitSpeed = -1;
        }
    }
}
