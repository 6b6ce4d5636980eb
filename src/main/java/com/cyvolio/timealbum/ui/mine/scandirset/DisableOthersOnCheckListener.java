/*
 * When its radio button becomes checked, it clears the custom radio and disables the manage
 * controls; an unchecked event does nothing.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.widget.CompoundButton;

/**
 * 选中默认单选框时，取消选中自定义单选框并禁用“管理”区域
 */
class DisableOthersOnCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ScanDirSettingActivity activity;

    DisableOthersOnCheckListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.selfDefineRadio.setChecked(false);

            activity.manageText.setEnabled(false);
            activity.enterIcon.setEnabled(false);
            activity.addLayout.setEnabled(false);
            // The adapter reads the custom radio's state in getView, so the rows must be redrawn
            // to show their delete controls as disabled.
            activity.adapter.notifyDataSetChanged();
        }
    }

}
