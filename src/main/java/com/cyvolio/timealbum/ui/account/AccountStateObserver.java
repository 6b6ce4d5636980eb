/*
 * Base observer for account events in which every callback is an empty method, so a subclass
 * overrides only the events it cares about and the rest are ignored. The class keeps no state and
 * no method returns a value, so the order of calls does not matter to this class.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.new_ptl.member.XLHspeedCapacity;
import com.cyvolio.common.new_ptl.member.XLLixianCapacity;
import com.cyvolio.common.new_ptl.member.XLUserInfo;

public class AccountStateObserver {

    public void onLogining() {
        // 正在登录中
    }

    public void onLogin(int errCode, XLUserInfo userInfo, Object userData) {
        // 登录结果
    }

    public void onLogout(int errCode, Object userData) {
        // 退出登录
    }

    public void onRefreshUserInfo(int errCode, XLUserInfo userInfo, Object userData) {
        // 刷新用户信息
    }

    /**
     * Left empty with no note; a subclass must override it to act on verifyID or verifyBuf.
     */
    public void onUserVerifyCodeUpdated(int errCode, String verifyID, int iLioginType, byte[] verifyBuf,
            Object userData, int channel) {

    }

    public void onUserSuspended(int reserved) {
        // 会话超时
    }

    public void onUserResumed(int reserved) {
        // 会话恢复
    }

    public void onHighSpeedCatched(int errCode, XLUserInfo userInfo, XLHspeedCapacity hspeedCapacity, Object userData,
            int channel) {
        // 获取高速通道信息
    }

    /**
     * Also empty, so lixianCapacity and userInfo are dropped unless a subclass overrides this.
     */
    public void onLixianCatched(int errCode, XLUserInfo userInfo, XLLixianCapacity lixianCapacity, Object userData,
            int channel) {

    }

    public void onThirdLogin(int errCode, XLUserInfo userInfo, int thirdType, Object userData, String platformUserId,
            int loginType) {
        /*
         * 当用户使用第三方登录时，会回调此接口，回调参数含义： a) errCode , 登录状态，>=0 为成功，<0 错误码参考渠道错误码
         * b) userInfo : 用户信息，详见XLUserInfo信息。 c) thirdType : 第三方业务类型，包括
         * xl_user_account_wechat微信，xl_user_account_sina新浪微博，xl_user_account_qzone空间
         * d) userData : 此回调数据参数 e) platformUserId : 上述用户名称微博返回AccessToken为uid
         * quq返回openid， 微信返回openid
         */
    }
}
