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
        // Skips the retry when a cached login exists. Otherwise it logs in with null credentials
        // and null user data.
        if(!this.helper.hasCachedLogin()) {
            this.helper.login((String)null, (String)null, (Object)null);
        }

    }
}
