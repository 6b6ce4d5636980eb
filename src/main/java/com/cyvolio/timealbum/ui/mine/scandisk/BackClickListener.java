/*
 * Handles the title bar's left button by finishing ScanDiskSettingActivity; this sets no result
 * beyond what saveSettingResult has already stored.
 */
package com.cyvolio.timealbum.ui.mine.scandisk;

import android.view.View;

/**
 * ScanDiskSettingActivity左侧按钮单击监听器
 */
class BackClickListener implements View.OnClickListener {

    final ScanDiskSettingActivity activity;

    BackClickListener(ScanDiskSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
