/*
 * Runs when the rename dialog is cancelled, and reports the same device_rename_cancel statistic
 * the left button sends.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 监听修改名称对话框取消事件
 */

class RenameCancelListener implements DialogInterface.OnCancelListener {

    final DeviceManagerPresenter presenter;

    RenameCancelListener(DeviceManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatHelperConst.device_rename_cancel.onEvent();
    }
}
