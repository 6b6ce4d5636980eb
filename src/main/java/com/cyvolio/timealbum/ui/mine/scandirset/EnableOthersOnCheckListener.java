/*
 * Mirror of the default-radio listener: when checked, it clears the default radio and enables the
 * manage controls; unchecked events are ignored.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.widget.CompoundButton;

/**
 * 选中自定义单选框时，取消选中默认单选框并启用“管理”区域
 */
class EnableOthersOnCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ScanDirSettingActivity activity;

    EnableOthersOnCheckListener(ScanDirSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.defaultRadio.setChecked(false);

            activity.manageText.setEnabled(true);
            activity.enterIcon.setEnabled(true);
            activity.addLayout.setEnabled(true);
            // Rebinds the rows so getView sees the custom radio checked and enables each row's
            // delete controls.
            activity.adapter.notifyDataSetChanged();
        }
    }

}
