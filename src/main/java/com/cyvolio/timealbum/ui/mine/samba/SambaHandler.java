/*
 * Handler that SambaDeviceRequester uses for postDelayed; its implicit no-argument super
 * constructor binds it to the creating thread's Looper.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.os.Handler;
import android.os.Message;

class SambaHandler extends Handler {

    final SambaDeviceRequester owner;

    SambaHandler(SambaDeviceRequester owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        return;
    }
}
