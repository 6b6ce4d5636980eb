/*
 * Turns ScanDirManager events into UI changes on ScanDiskSettingActivity. It shows or hides the
 * loading indicator, sets the switch to match a queried or successfully set value, and reverts the
 * switch when a set fails. Any value other than "1" is treated as off.
 */
package com.cyvolio.timealbum.ui.mine.scandisk;

import android.text.TextUtils;

import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirCheckerImpl;

class ScanDiskSettingCallback implements ScanDirCheckerImpl.ScanDirCallback {

    final ScanDiskSettingActivity activity;

    ScanDiskSettingCallback(ScanDiskSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Only this event updates the result returned to the caller, through saveSettingResult.
     */
    @Override
    public void onSetSuccess(String value) {
        activity.dismissLoading();
        if (TextUtils.equals(value, "1")) {
            activity.switchButton.setChecked(true, false);
        } else {
            activity.switchButton.setChecked(false, false);
        }
        activity.showToast("设置成功");

        // 保存设置的结果
        activity.saveSettingResult(value);
    }

    @Override
    public void onSetFailure(String value) {
        // value is the one that was requested, so the switch goes back to the opposite: a failed
        // "1" leaves it off, and a failed "2" leaves it on.
        activity.dismissLoading();
        // 恢复之前的状态
        if (TextUtils.equals(value, "1")) {
            activity.switchButton.setChecked(false, false);
        } else {
            activity.switchButton.setChecked(true, false);
        }
        activity.showToast("设置失败");
    }

    @Override
    public void onQueryValue(String value) {
        activity.dismissLoading();
        if (TextUtils.equals(value, "1")) {
            activity.switchButton.setChecked(true, false);
        } else {
            activity.switchButton.setChecked(false, false);
        }
    }

    @Override
    public void onQueryError() {
        activity.dismissLoading();
    }

    @Override
    public void onQueryStart() {
        activity.showLoading("正在查询...", false);
    }

    @Override
    public void onSetStart() {
        activity.showLoading("正在设置...", false);
    }
}
