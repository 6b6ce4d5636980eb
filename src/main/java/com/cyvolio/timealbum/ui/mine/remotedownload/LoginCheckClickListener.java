/*
 * Picks the dialog for the clicked action: an offline prompt when logged out, a remove-privilege
 * dialog when the activity's userId is the logged-in user's id, and an unbind-failure dialog
 * otherwise.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginCheckClickListener implements View.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    LoginCheckClickListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            activity.showOfflineDialog();
        } else if (activity.userId.equals(LoginHelper.getInstance().getUserInfo().getUserId())) {
            activity.showRemovePrivilegeDialog();
        } else {
            activity.showUnbindFailDialog();
        }
    }
}
