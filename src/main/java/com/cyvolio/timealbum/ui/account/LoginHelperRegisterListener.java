package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.register.XLRegisterListener;
import com.cyvolio.library.utils.XLLog;

import de.greenrobot.event.EventBus;

/**
 * Forwards register callbacks onto the EventBus. Every method returns false. Only phone register,
 * phone register-and-login, send-message and get-verify-code post events; the rest only log.
 */
class LoginHelperRegisterListener implements XLRegisterListener {

    final LoginHelper helper;

    LoginHelperRegisterListener(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onPhoneRegister(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onPhoneRegister");
        // onPhoneRegister and onPhoneRegAndLogin post the same PhoneRegAndLoginEvent, so
        // subscribers cannot tell them apart by event type.
        EventBus.getDefault().post(new LoginHelper.PhoneRegAndLoginEvent(type, account, code, count, message));
        return false;
    }

    @Override
    public boolean onEmailRegister(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onEmailRegister");
        return false;
    }

    @Override
    public boolean onSendMessage(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onSendMessage");
        LoginHelper.SendMessageEvent event = new LoginHelper.SendMessageEvent();
        event.type = type;
        event.account = account;
        event.code = code;
        event.count = count;
        event.message = message;
        EventBus.getDefault().post(event);
        return false;
    }

    @Override
    public boolean onCheckNeedVerifyCode(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onCheckNeedVerifyCode");
        return false;
    }

    @Override
    public boolean onGetVerifyCode(int type, String account, int code, byte[] imageData, String key, String phone, String verifyType, String tip) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onGetVerifyCode");
        LoginHelper.GetVerifyCodeEvent event = new LoginHelper.GetVerifyCodeEvent();
        event.type = type;
        event.account = account;
        event.code = code;
        // The array reference is stored as is, so subscribers see the same byte array this
        // callback received.
        event.imageData = imageData;
        event.key = key;
        event.phone = phone;
        event.verifyType = verifyType;
        event.tip = tip;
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
    public boolean onPhoneRegAndLogin(int type, String account, int code, int count, String message) {
        XLLog.d(LoginHelper.TAG, "XLRegisterListener onPhoneRegAndLogin");
        EventBus.getDefault().post(new LoginHelper.PhoneRegAndLoginEvent(type, account, code, count, message));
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
