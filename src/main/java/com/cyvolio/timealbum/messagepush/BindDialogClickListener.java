/*
 * Click listener for the bind prompt. It always closes the dialog. Only when shouldBind is true
 * does it ask the device manager to bind the device named in the handler's response to the
 * logged-in user.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.ui.account.LoginHelper;

class BindDialogClickListener implements DialogInterface.OnClickListener {
    final BindResponseMessageHandler handler;
    final boolean shouldBind;

    BindDialogClickListener(BindResponseMessageHandler handler, boolean shouldBind) {
        this.handler = handler;
        this.shouldBind = shouldBind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The bind call sends the current login's user id and session id, plus a default name
        // built from the same device id.
        if(shouldBind)
            RequestOfDeviceManager.getInstance().bindDevice(handler.response.deviceId, LoginHelper.getInstance().getUserInfo().getUserId(), LoginHelper.getInstance().getUserInfo().getSessionId(), DeviceNameFormatter.getDefaultName(handler.response.deviceId));
    }
}
