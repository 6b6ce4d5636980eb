package com.cyvolio.timealbum.ui.remotedownload;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The "IMobile" object of the VIP account login page: the page closes the screen, or hands over
 * the account it signed in, which VipLoginActivity's handler then binds (arg1 1 and 2).
 */
public class VipLoginJsBridge {

    private final Handler handler;

    public VipLoginJsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void cancel() {
        Message msg = handler.obtainMessage();
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void loginSuccess(String accountName) {
        Message msg = handler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = accountName;
        handler.sendMessage(msg);
    }
}
