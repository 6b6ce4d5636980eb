/*
 * Hooks account events for the launch screen: it shows a loading message before a state refresh
 * and the login-required empty state when a login fails, then passes each call on to the base
 * listener.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.timealbum.ui.account.AccountStateListener;

class LoginStateListener extends AccountStateListener {
     final OpenMIMEModule module;

    LoginStateListener(OpenMIMEModule module) {
        this.module = module;
    }

    @Override
    public void refreshState() {
        module.presenter.showMessage("正在加载数据...", false);
        super.refreshState();
    }

    @Override
    public void onLoginResult(int errorCode, XLUserInfo loginResult, Object object) {
        // Any nonzero errorCode counts as a failed login.
        if (errorCode != 0) {
            module.presenter.showEmptyState();
        }
        super.onLoginResult(errorCode, loginResult, object);
    }

}
