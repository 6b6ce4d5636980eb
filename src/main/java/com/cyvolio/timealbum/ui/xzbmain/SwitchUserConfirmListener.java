/*
 * Handles the confirm button of the switch-user dialog. It closes the dialog and turns off
 * auto-ping on the device manager. It then starts a session-id login for the chosen account and
 * shows a blocking loading indicator. The login's user data carries the accountFref, which
 * XZBMainActivity.onEvent later compares with pendingAccountFref to detect a failed switch.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class SwitchUserConfirmListener implements DialogInterface.OnClickListener {

    final XZBMainActivity activity;
    final int userId;
    final String sessionId;
    final int busynessType;
    final String userName;
    final String accountFref;

    SwitchUserConfirmListener(XZBMainActivity activity, int userId, String sessionId, int busynessType, String username, String accountFref) {
        this.activity = activity;
        this.userId = userId;
        this.sessionId = sessionId;
        this.busynessType = busynessType;
        this.userName = username;
        this.accountFref = accountFref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        XZBDeviceManager.getInstance().setAutoPingEnabled(false);
        XLLog.d(XZBMainActivity.TAG, "showSwitchUserDilaog userId : " + userId
                + " , busynessType : " + busynessType + " , userName : " + userName + " , accountFref : " + accountFref);
        // The "session-login" tag, user name and accountFref travel as the string user data of the
        // login; onEvent parses such strings back into LoginUserData.
        LoginHelper.getInstance().loginWithSessionId(userId, sessionId, busynessType,
                new LoginHelper.LoginUserData("session-login", userName, accountFref)
                        .toString());
        activity.showLoading("切换用户中，请稍等", true);
    }
}
