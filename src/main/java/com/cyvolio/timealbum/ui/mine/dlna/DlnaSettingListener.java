/*
 * Turns request results into UI feedback: it hides the loading view, shows a toast or a failure
 * dialog, and on success updates the activity's status and result.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import com.cyvolio.timealbum.tools.DialogUtil;

//下面方法结果为界面上状态改变时回调
class DlnaSettingListener implements DlnaSettingActivity.DlnaSettingCallback {
    final DlnaSettingActivity activity;

    DlnaSettingListener(DlnaSettingActivity dlnaSettingActivity) {
        activity = dlnaSettingActivity;
    }

    @Override
    public void onOpenResult(int retCode, int currentStatus) {
        activity.dismissLoading();
        // Success needs both a zero return code and the switch value the request asked for. Any
        // other pair opens a dialog whose dismiss unchecks the switch.
        if (retCode == 0 && currentStatus == 1) {
            activity.showToast("打开成功");
            activity.setDlnaStatus(1);
            activity.setResultStatus(currentStatus);
        } else {
            DialogUtil.showLoadingDialog(activity, "温馨提示", "DLNA打开失败，请稍后再试", "确认", new UncheckOnDismiss(this));
        }
    }

    @Override
    public void onCloseResult(int retCode, int currentStatus) {
        activity.dismissLoading();
        if (retCode == 0 && currentStatus == 0) {
            activity.showToast("关闭成功");
            activity.setDlnaStatus(0);
            activity.setResultStatus(currentStatus);
        } else {
            // The dismiss listener re-checks the switch, since DLNA is still on.
            DialogUtil.showLoadingDialog(activity, "温馨提示", "DLNA关闭失败，请稍后再试", "确认", new CheckOnDismiss(this));
        }
    }

    @Override
    public void showMessage(String loadingMsg) {
        activity.showLoading(loadingMsg, false);
    }

    @Override
    public void onQueryResult(int retCode, int currentStatus) {
        activity.dismissLoading();
        if (retCode == 0) {
            activity.showToast("查询成功");
            // Any value other than 1 is stored as off (0).
            activity.setDlnaStatus(currentStatus == 1 ? 1 : 0);
            activity.setResultStatus(currentStatus == 1 ? 1 : 0);
        } else {
            activity.showToast("查询失败");
        }
    }
}
