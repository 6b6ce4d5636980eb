/*
 * Posts a true BooleanEvent with a progress message when login succeeds with code 0. Any non-zero
 * code is ignored here.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.BooleanEvent;

import de.greenrobot.event.EventBus;

class LoginGuideLoginCallback extends AccountStateListener {
    final LoginGuideActivity activity;

    LoginGuideLoginCallback(LoginGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int errorCode, XLUserInfo userInfo, Object userData) {
        if(errorCode == 0) {
            XLLog.log(this.activity.TAG, "onLogin.................");
            EventBus.getDefault().post(new BooleanEvent(true, "正在获取设备信息..."));
        }

    }
}
