/*
 * Handles the confirm press that makes the current account admin of a remote device. Members are
 * bound at once. Non-members first get a warning dialog whose buttons depend on the app launch
 * source, and the follow-up listeners read this object's activity and ids to perform the same
 * binding later.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

final class AdminSettingDialogListener implements DialogInterface.OnClickListener {

    final TABaseActivity activity;

    final String userId;
    final String userName;
    final String peerId;

    AdminSettingDialogListener(TABaseActivity ac, String id, String name, String pid) {
        activity = ac;
        userId = id;
        userName = name;
        peerId = pid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        //设置成管理员
        if (!LoginHelper.getInstance().getUserInfo().isVip()) {
            //特权不满足
            // True while nobody is signed in: the button then signs in instead of paying.
            boolean isLogin = LoginHelper.getInstance().getUserInfo().isLoggedOut();

            String title = "开通会员";
            // When signed out, the second button offers sign-in rather than buying membership.
            if(isLogin) {
                title = "登录";
            }
            // Launch source 0 gives continue plus pay-or-login. Any other source gives cancel plus
            // continue, with no pay or sign-in option.
            if (TimeAlbumApplication.getInstance().getLaunchSource() == 0) {
                // The warning is shown on the app's current activity, not on the stored one.
                DialogUtil.showConfirmDialog(
                        TimeAlbumApplication.getInstance().getCurrentActivity(),
                        "当前帐号为非会员，设置后无法享受下载加速。",
                        "继续设置", title, new AdminSettingConfirmListener(this),
                        new PayOrLoginClickListener(this, isLogin));
            } else {
                DialogUtil.showConfirmDialog(
                        TimeAlbumApplication.getInstance().getCurrentActivity(),
                        "当前帐号为非会员，设置后无法享受下载加速。",
                        "取消",
                        "继续设置", new CloseAdminDialogListener(this),
                        new AdminSettingRetryListener(this)
                        );
            }
        } else {
            activity.showLoading("正在设置管理员...", false);
            RemoteDownloadManger.getInstance().bindRemoteDevice(userId, userName, peerId, "manual");
        }
    }
}
