/*
 * On any button press of the switch-user dialog, it closes the dialog and turns off the device
 * manager's automatic ping. It then logs the event fields and opens phone login prefilled with the
 * event's user name. Only the user name is passed on to login; the other stored fields reach the
 * log alone.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

class SwitchUserClickListener implements DialogInterface.OnClickListener {
    final XZBMainActivity activity;
    final int userId;
    final String sessionId;
    final int busynessType;
    final String userName;
    final String accountRef;

    SwitchUserClickListener(XZBMainActivity activity, int userId, String sessionId, int busynessType, String userName, String accountRef) {
        this.activity = activity;
        this.userId = userId;
        this.sessionId = sessionId;
        this.busynessType = busynessType;
        this.userName = userName;
        this.accountRef = accountRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        // Automatic ping is turned off before going to login and is not turned back on in this
        // listener.
        XZBDeviceManager.getInstance().setAutoPingEnabled(false);

        // the session id is a credential, so only whether one is present is logged
        XLLog.info(XZBMainActivity.TAG, "showSwitchUserDilaogFromAuthFile userId : " + userId + " , sessionId : " + (sessionId != null ? "***" : "null") + " , busynessType : " + busynessType
                + " , userName : " + userName + " , accountFref : " + accountRef);

        PhoneLoginActivity.startWithPhone(activity, userName);
    }
}
