/*
 * Forwards the register SDK's callbacks to EventBus as LoginHelper event objects. Phone
 * registration and phone register-and-login both post a PhoneRegAndLoginEvent. Sending a message
 * posts a SendMessageEvent, and fetching a verification code posts a GetVerifyCodeEvent. The other
 * callbacks only log. Every method returns false.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.register.XLRegisterListener;
import com.cyvolio.library.utils.XLLog;

import de.greenrobot.event.EventBus;

class LoginHelperRegisterListener implements XLRegisterListener {

    final LoginHelper helper;

    LoginHelperRegisterListener(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onPhoneRegister(int result, String message, int userId, int regSource, String sessionId) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onPhoneRegister");
        // This is the same event type that onPhoneRegAndLogin posts, so subscribers cannot tell
        // the two callbacks apart.
        EventBus.getDefault().post(new LoginHelper.PhoneRegAndLoginEvent(result, message, userId, regSource, sessionId));
        return false;
    }

    @Override
    public boolean onEmailRegister(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onEmailRegister");
        return false;
    }

    @Override
    public boolean onSendMessage(int result, String message, int type, int count, String token) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onSendMessage");
        // All five callback arguments are copied onto the event field by field.
        LoginHelper.SendMessageEvent event = new LoginHelper.SendMessageEvent();
        event.result = result;
        event.message = message;
        event.type = type;
        event.count = count;
        event.token = token;
        EventBus.getDefault().post(event);
        return false;
    }

    @Override
    public boolean onCheckNeedVerifyCode(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onCheckNeedVerifyCode");
        return false;
    }

    @Override
    public boolean onGetVerifyCode(int result, String message, int needCode, byte[] imageData, String url, String key, String entry, String verifyType) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onGetVerifyCode");
        // Only result, message, image data, key and verify type are passed on; needCode, url and
        // entry are dropped.
        LoginHelper.GetVerifyCodeEvent event = new LoginHelper.GetVerifyCodeEvent();
        event.result = result;
        event.message = message;
        event.image = imageData;
        event.verifyKey = key;
        event.verifyType = verifyType;
        EventBus.getDefault().post(event);
        return false;
    }

    @Override
    public boolean onCheckBind(int type, String account, int code, int count) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onCheckBind");
        return false;
    }

    @Override
    public boolean onModifyPassWord(int type, String account, int code) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onModifyPassWord");
        return false;
    }

    @Override
    public boolean onCheckPassWordStrength(int type, String account, int code, int count) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onCheckPassWordStrength");
        return false;
    }

    @Override
    public boolean onPhoneRegAndLogin(int result, String message, int userId, int regSource, String sessionId) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onPhoneRegAndLogin");
        // The argument list matches onPhoneRegister, so both paths build identical events.
        EventBus.getDefault().post(new LoginHelper.PhoneRegAndLoginEvent(result, message, userId, regSource, sessionId));
        return false;
    }

    @Override
    public boolean onOldUserNameRegister(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onOldUserNameRegister");
        return false;
    }

    @Override
    public boolean onMobileVerifyCodeAccept(String account, int code) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onMobileVerifyCodeAccept");
        return false;
    }
}
