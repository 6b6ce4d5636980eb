/*
 * Base listener for account events in which every method has an empty body. A subclass overrides
 * only the events it cares about, and the rest do nothing. Most callbacks take an int error code
 * first and an Object userData argument, and nothing here reads either of them.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.common.member.XLHspeedCapacity;
import com.cyvolio.common.member.XLLixianCapacity;
import com.cyvolio.common.member.XLUserInfo;

/**
 * The class is concrete rather than abstract, so it can be created directly as a listener that
 * ignores every event.
 */
public class AccountStateListener {
    public void refreshState() {
    }

    public void onUserChanged(int errorCode, Object userData) {
    }

    public void onLoginResult(int errorCode, XLUserInfo userInfo, Object userData) {
    }

    public void onStatusChanged(int state) {
    }

    public void onUserInfoLoaded(int errorCode, XLUserInfo userInfo, Object userData) {
    }

    public void onVerifyCodeUpdated(int errorCode, String verifyKey, int imageType, byte[] verifyImage, Object userData,
            int extra) {
    }

    public void onErrorCode(int errorCode) {
    }

    public void onHspeedCapacityLoaded(int errorCode, XLUserInfo userInfo, XLHspeedCapacity capacity, Object userData,
            int extra) {
    }

    public void onLixianCapacityLoaded(int errorCode, XLUserInfo userInfo, XLLixianCapacity capacity, Object userData,
            int extra) {
    }

    public void onVipInfoLoaded(int errorCode, XLUserInfo userInfo, int type, Object userData, String message,
            int extra) {
    }
    
}
