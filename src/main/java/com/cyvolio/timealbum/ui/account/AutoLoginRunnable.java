package com.cyvolio.timealbum.ui.account;

import com.cyvolio.library.utils.XLLog;

class AutoLoginRunnable implements Runnable {
    final LoginHelper helper;

    AutoLoginRunnable(LoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        XLLog.log(LoginHelper.TAG, "mAutoLoginRunnable run");
        // Skips the retry while a login is under way. Otherwise it logs in again with the SDK's
        // stored credentials and null user data.
        if(!this.helper.isLoggingIn()) {
            this.helper.autoLoginWithStoredInfo((String)null, (String)null, (Object)null);
        }

    }
}
