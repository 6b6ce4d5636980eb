package com.cyvolio.timealbum.messagepush;

import com.umeng.message.IUmengRegisterCallback;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * When Umeng registration delivers a device token, it logs the token. It then binds the logged-in
 * user's id as an alias through the manager, with add set to true.
 */
class RegisterCallback implements IUmengRegisterCallback {
    final MessagePushManager manager;

    RegisterCallback(MessagePushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRegistered(String deviceToken) {
        XLLog.d(MessagePushManager.TAG, (new StringBuilder()).append("onRegistered s=").append(deviceToken).toString());
        manager.bindAlias(LoginHelper.getInstance().getUserInfo().getUserId(), true);
    }
}
