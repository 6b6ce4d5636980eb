package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * Updates SniffActivity.loggedIn when account state events arrive.
 */
class LoginListener extends AccountStateListener {
    final SniffActivity activity;

    LoginListener(SniffActivity activity){
        this.activity=activity;
    }
    @Override
    public void onLoginResult(int errno, XLUserInfo userInfo, Object extra) {
        activity.loggedIn = !LoginHelper.getInstance().getUserInfo().isLoggedOut();
    }


    @Override
    public void onUserChanged(int loginEvent, Object extra) {
        // Set to true when the account is logged in, as in SniffActivity.onCreate.
        activity.loggedIn = !LoginHelper.getInstance().getUserInfo().isLoggedOut();
    }
}
