/*
 * Receives the account SDK's login, user-info, capacity and logout callbacks for LoginHelper. It
 * keeps helper.userInfo current, saves it to helper.preferences whenever an update reports a
 * change, and announces outcomes on EventBus. A successful login initialises XLLixianUtil with the
 * user's id, jump key, session and vip level, then requests capacity and extra user info. A failed
 * auto-login either clears the stored login or schedules helper.timeoutRunnable. The class shares
 * helper.autoLoginFlag and helper.loggingIn, which onLoginResult resets after each result.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.lixian.XLLX_INITDATA;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.common.member.XLErrorCode;
import com.cyvolio.common.member.XLHspeedCapacity;
import com.cyvolio.common.member.XLLixianCapacity;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import de.greenrobot.event.EventBus;

/**
 * Every callback here does nothing while the user's state is USER_STATE_OUTER_MIBLE (2), the user
 * handed over by another app. In that state no user info is saved, no flag is reset and no event
 * is posted.
 */
class LoginHelperUserCallback extends AccountStateListener {

    final LoginHelper helper;

    LoginHelperUserCallback(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLoginResult(int status, XLUserInfo userInfo, Object msg) {
        XLLog.d(LoginHelper.TAG, "onLogin errorCode=" + status + " " + XLErrorCode.getErrorDesc(status));
        if(this.helper.userInfo.getUserState() != XZBUserInfo.USER_STATE_OUTER_MIBLE) {
            if(status == 0) {
                // The third argument is true here and false on refresh. Saving happens only when
                // the update returns true.
                if(this.helper.userInfo.updateFromUserInfo(userInfo, msg, true)) {
                    this.helper.userInfo.save(this.helper.preferences);
                }

                XLLX_INITDATA initData = new XLLX_INITDATA();
                initData.userId = userInfo.getLongValue(XLUserInfo.USERINFOKEY.UserID);
                initData.userJumpKey = userInfo.getStringValue(XLUserInfo.USERINFOKEY.JumpKey);
                initData.userSessionId = userInfo.getStringValue(XLUserInfo.USERINFOKEY.SessionID);
                // The vip level is narrowed to a byte, so values outside -128..127 wrap.
                initData.userVipLevel = (byte)userInfo.getIntValue(XLUserInfo.USERINFOKEY.vip_level);
                XLLixianUtil.getInstance().init(TimeAlbumApplication.getAppContext(), initData);
                // These requests are issued right after XLLixianUtil is initialised, with null and
                // fixed arguments. Nothing they return is read here.
                XLUserUtil.getInstance().userGetHighSpeedCapacity(null, null);
                XLUserUtil.getInstance().userGetLixianCapacity(null, null);
                XLUserUtil.getInstance().userGetInfo(null, null, 14, "get_kuainiao_info");
                EventBus.getDefault().post(new LoginHelper.LoginSuccessEvent());
            } else {
                // Only auto-login failures act here. Codes 1, 2, 3, 6, 7 and 14 clear the login
                // and post LogoutEvent. Any other code, for example 5, retries through
                // timeoutRunnable after 5000 ms.
                if(this.helper.autoLoginFlag) {
                    switch(status) {
                        case 1:
                        case 2:
                        case 3:
                        case 6:
                        case 7:
                        case 14:
                            this.helper.clearLoginInfo();
                            EventBus.getDefault().post(new LoginHelper.LogoutEvent());
                            break;
                        default:
                            this.helper.handler.postDelayed(this.helper.timeoutRunnable, 5000L);
                    }
                }

                // Posted for every failure, auto or manual, with the code, its description and the
                // caller's user data.
                LoginHelper.AccountChangeEvent event = new LoginHelper.AccountChangeEvent(status, XLErrorCode.getErrorDesc(status));
                event.setUserData(msg);
                EventBus.getDefault().post(event);
            }

            // Both flags are reset on success and on failure. They stay untouched only in the
            // skipped outer state.
            this.helper.autoLoginFlag = false;
            this.helper.loggingIn = false;
        }

    }

    @Override
    public void onUserInfoLoaded(int errorCode, XLUserInfo userInfo, Object userData) {
        XLLog.log("LoginHelper", "onRefreshUserInfo enter：");
        if(this.helper.userInfo.getUserState() != XZBUserInfo.USER_STATE_OUTER_MIBLE) {
            // Code 0 saves any change and posts a refresh event. Codes 1, 2, 3, 7 and 14 clear the
            // login. Code 6 is not in this list, unlike in onLoginResult, and all other codes do
            // nothing.
            switch(errorCode) {
                case 0:
                    if(this.helper.userInfo.updateFromUserInfo(userInfo, userData, false)) {
                        this.helper.userInfo.save(this.helper.preferences);
                    }

                    EventBus.getDefault().post(new LoginHelper.UserInfoRefreshEvent(errorCode, userInfo, userData));
                    break;
                case 1:
                case 2:
                case 3:
                case 7:
                case 14:
                    this.helper.clearLoginInfo();
                    EventBus.getDefault().post(new LoginHelper.LogoutEvent());
            }
        }

    }

    @Override
    public void onLixianCapacityLoaded(int errorCode, XLUserInfo userInfo, XLLixianCapacity capacity, Object userData, int taskId) {
        if(this.helper.userInfo.getUserState() != XZBUserInfo.USER_STATE_OUTER_MIBLE) {
            // A null capacity is skipped. errorCode is not checked, so any non-null capacity is
            // applied.
            if(capacity != null) {
                if(this.helper.userInfo.updateCapacity(userInfo, capacity.used_capacity, capacity.total_capacity)) {
                    this.helper.userInfo.save(this.helper.preferences);
                }
            }

        }
    }

    @Override
    public void onHspeedCapacityLoaded(int errorCode, XLUserInfo userInfo, XLHspeedCapacity capacity, Object userData, int taskId) {
        if(this.helper.userInfo.getUserState() != XZBUserInfo.USER_STATE_OUTER_MIBLE) {
            if(capacity != null) {
                // High-speed capacity goes through the same updateCapacity call as the other
                // capacity callback. Whichever result arrives later sets the stored used and total
                // values.
                if(this.helper.userInfo.updateCapacity(userInfo, capacity.used_capacity, capacity.total_capacity)) {
                    this.helper.userInfo.save(this.helper.preferences);
                }
            }

        }
    }

    @Override
    public void onUserChanged(int errorCode, Object msg) {
        XLLog.d(LoginHelper.TAG, "onLogout errorCode=" + errorCode + " " + XLErrorCode.getErrorDesc(errorCode));
        if(this.helper.userInfo.getUserState() != XZBUserInfo.USER_STATE_OUTER_MIBLE) {
            // The "logout_user" marker takes precedence over errorCode. Code 5 then retries
            // immediately instead of clearing. Every other code clears the login, and code 4 also
            // shows the usage-limit dialog after LogoutEvent is posted.
            if(msg != null && msg instanceof String && ((String)msg).equals("logout_user")) {
                this.helper.clearLoginInfo();
                EventBus.getDefault().post(new LoginHelper.LogoutEvent());
            } else if(errorCode == 5) {
                this.helper.handler.post(this.helper.timeoutRunnable);
            } else {
                this.helper.clearLoginInfo();
                EventBus.getDefault().post(new LoginHelper.LogoutEvent());
                if(errorCode == 4) {
                    this.helper.showUsageLimitDialog();
                }
            }
        }

    }

    /**
     * Left empty, so state refresh requests cause no action.
     */
    @Override
    public void refreshState() {
    }
}
