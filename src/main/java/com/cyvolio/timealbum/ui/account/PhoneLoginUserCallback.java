/*
 * Shows the login outcome on PhoneLoginActivity after the base listener has handled it. Any
 * failure hides the loading view. Success shows a loading message for the device fetch.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.library.utils.XLLog;

class PhoneLoginUserCallback extends AccountStateListener {
    final PhoneLoginActivity activity;

    PhoneLoginUserCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginResult(int errorCode, XLUserInfo userInfo, Object userData) {
        super.onLoginResult(errorCode, userInfo, userData);
        // Loading is dismissed before the tip is chosen, so every error tip appears without the
        // loading view.
        if(errorCode != 0) {
            this.activity.dismissLoading();
        }

        XLLog.d(PhoneLoginActivity.TAG, "errorcode = " + errorCode);
        // Each listed code gets its own tip text, and codes 16781299 and 16781306 share one.
        // Unknown codes fall back to the generic tip. Every tip has the numeric code appended.
        switch(errorCode) {
            case 0:
                this.activity.showLoading("正在获取设备信息...", true);
                break;
            case 6001:
                this.activity.showErrorTip("您已取消支付宝登录(code:" + errorCode + ")");
                break;
            case 16781305:
                this.activity.showErrorTip("没有安装微信(code:" + errorCode + ")");
                break;
            case 16781307:
                this.activity.showErrorTip("微信登录异常(code:" + errorCode + ")");
                break;
            case 16781308:
                this.activity.showErrorTip("登录异常(code:" + errorCode + ")");
                break;
            case 16781299:
            case 16781306:
                this.activity.showErrorTip("小米登录异常(code:" + errorCode + ")");
                break;
            default:
                this.activity.showErrorTip("登录异常(code:" + errorCode + ")");
        }

    }
}
